/*
 * Hands a field's text data and kind to PersonalInfoFactory, which builds the field's model.
 */
package validation

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextData
import e2.PersonalInfoFactory

object PersonalInfoMappers {
    fun mapField(textData: TextData, field: PersonalFields) = PersonalInfoFactory.createModel(textData, field)
}
