package com.norneno.presentation.base.view.layoutManager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** The app's grid: spanCount columns. */
class FSGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
