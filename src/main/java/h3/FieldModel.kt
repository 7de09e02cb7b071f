package h3

import com.norneno.data.dto.personal.PersonalInfoModel

/** What a form's field is built from. */
typealias FieldModel = PersonalInfoModel
