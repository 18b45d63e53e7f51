/*
 * Gathers shared string keys and values: a preferences name, chapter titles, private pilot
 * category keys, study mode tags, bundle keys and subscription ids. It also holds the exam
 * question count and duration.
 */
package com.alrolia.privatepilottestprep.model

object Constants {
    const val APP_PREFERENCES = "my_settings_pilot_app"
    const val Regulations = "Regulations"
    const val Navigation = "Navigation"
    const val WeatherService = "Weather Service"
    /**
     * Of these four keys, DataBase.getObject resolves only PRIVATE_PILOT_AIRPLANE to a data
     * object; the others yield null.
     */
    const val PRIVATE_PILOT_AIRPLANE = "private_pilot_airplane"
    const val PRIVATE_PILOT_ROTORCRAFT = "private_pilot_rotorcraft"
    const val PRIVATE_PILOT_GLIDER = "private_pilot_glider"
    const val PRIVATE_PILOT_LIGHTER_THAN_AIR = "private_pilot_lighter_than_air"
    const val Basic_Aerodinamics = "Basic Aerodinamics"
    const val Aircraft_Systems = "Aircraft Systems"
    const val Flight_Instruments = "Flight Instruments"
    const val AircraftPerfomance = "Aircraft Perfomance"
    const val ProceduresAndAirport = "Procedures and Airport Operations"
    const val Weather = "Weather"
    const val CommunicationProcedures = "Communication Procedures"
    const val EnrouteFlight = "Enroute Flight"

    /**
     * Sixty questions per exam; the duration value stays as given, with its unit set by whoever
     * reads it.
     */
    const val PRIVATE_PILOT_EXAM_QUESTION_COUNT = 60
    const val PRIVATE_PILOT_EXAM_DURATION = 9000

    const val SUB1_WEEK = "sub_week"
    const val SUB3_MONTHS = "2months_trial"

    const val STUDY = "study"
    const val EXAM = "exam"
    const val CHAPTER = "chapter"

    const val CATEGORY = "category"

    const val DETAIL_QUESTION =  "detail_question"
    const val IMAGE_ID =  "image_id"

    /**
     * A plain val, not const, because a List cannot be a compile-time constant; it holds the two
     * subscription ids in order, week first.
     */
    val SUB_LIST = listOf(SUB1_WEEK, SUB3_MONTHS)

}
