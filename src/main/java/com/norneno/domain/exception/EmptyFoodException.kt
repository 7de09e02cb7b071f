package com.norneno.domain.exception

/** The branch data hold no items. */
class EmptyFoodException : Exception()
