/*
 * Server answer whose inherited data field holds a list of Vacancy.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.vacancies.Vacancy

class VacanciesResponse : BaseResponse<List<Vacancy>>()
