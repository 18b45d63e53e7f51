/*
 * Holds a fixed bank of 66 multiple-choice questions, six in each of eleven chapters, in one
 * private insertion-ordered map, and serves it through the DataObject overrides. The two
 * file-private helpers build each question's reference as an HTML string: an anchor to a
 * regulation section, or a paragraph naming a book. Whole-bank calls go through getAllQuestions
 * and per-chapter calls go through getQuestionsList. The exam and study draws shuffle what those
 * two return and cut it to the requested count, while getSubjectsList only counts each chapter's
 * questions. No shown method changes the map, so the calls need no particular order.
 */
package com.alrolia.privatepilottestprep.QuestionsData

import com.alrolia.privatepilottestprep.R
import com.alrolia.privatepilottestprep.model.ChapterData
import com.alrolia.privatepilottestprep.model.Constants
import com.alrolia.privatepilottestprep.model.QuestionData

/**
 * Base address that link appends a section number to with nothing in between, so it has to end
 * exactly where the section number belongs. As a file-private const, only the helpers in this file
 * can reach it.
 */
private const val CFR = "https://www.ecfr.gov/current/title-14/section-"

/**
 * Builds the HTML anchor used as the reference of a regulation question: the href is CFR followed
 * by the section, and the visible text is 14 CFR followed by the same section. For example,
 * link("91.155") gives an anchor that reads 14 CFR 91.155. The section is inserted as given, with
 * no escaping, so callers pass plain dotted section numbers such as those below.
 */
private fun link(section: String) = "<a href=\"$CFR$section\">14 CFR $section</a>"

/**
 * Wraps a title in a paragraph tag without escaping it, so every entry's reference is an HTML
 * string: either an anchor from link or a paragraph from book. Book references carry no link, only
 * the title text.
 */
private fun book(name: String) = "<p>$name</p>"

/**
 * The private pilot airplane question bank, chapter by chapter. Every list handed out holds new
 * copies, since a quiz marks its answers on the objects it gets.
 */
object AirPlanePPData : DataObject() {

    /**
     * Maps each chapter name to its questions. linkedMapOf builds a LinkedHashMap, so iteration
     * follows the order written here, and that order fixes the order of getSubjectsList and
     * getAllQuestions. Each QuestionData gets an id, the question, an explanation, an HTML
     * reference and three answers; in every entry the explanation supports the first answer. Ids
     * run from 1 to 66 without gaps, six per chapter. Only the questions that say to refer to a
     * figure (12, 34 and 45) pass a trailing array of drawable ids, and question 34 passes two.
     */
    private val chapters: Map<String, List<QuestionData>> = linkedMapOf(
        Constants.Regulations to listOf(
            QuestionData(1, "What is the minimum flight visibility for VFR flight in Class E airspace below 10,000 feet MSL?",
                "Below 10,000 feet MSL, Class E airspace requires 3 statute miles of flight visibility.",
                link("91.155"), "3 statute miles", "1 statute mile", "5 statute miles"),
            QuestionData(2, "A third-class medical certificate is issued to a 45-year-old pilot. For private pilot privileges it is valid until the end of the",
                "Pilots 40 or older on the date of the exam hold a third-class medical for 24 calendar months.",
                link("61.23"), "24th calendar month", "12th calendar month", "60th calendar month"),
            QuestionData(3, "To carry passengers, a pilot in command must have made three takeoffs and landings within the preceding",
                "Recent experience for carrying passengers is three takeoffs and landings in the preceding 90 days in the same category, class and type.",
                link("61.57"), "90 days in the same category and class", "60 days in any aircraft", "6 calendar months in the same category and class"),
            QuestionData(4, "No person may act as a crewmember of a civil aircraft within how many hours after drinking any alcoholic beverage?",
                "The rule is 8 hours from bottle to throttle, and a blood alcohol level below 0.04 percent.",
                link("91.17"), "8 hours", "12 hours", "24 hours"),
            QuestionData(5, "To act as pilot in command, a pilot must have completed a flight review within the preceding",
                "A flight review is required every 24 calendar months.",
                link("61.56"), "24 calendar months", "12 calendar months", "36 calendar months"),
            QuestionData(6, "Except when necessary for takeoff or landing, what is the minimum safe altitude over a congested area?",
                "Over congested areas an aircraft must stay 1,000 feet above the highest obstacle within 2,000 feet horizontally.",
                link("91.119"), "1,000 feet above the highest obstacle within 2,000 feet of the aircraft", "500 feet above the surface", "1,000 feet above the highest obstacle within 1 statute mile")
        ),
        Constants.Navigation to listOf(
            QuestionData(7, "The true course is 090°, the wind correction angle is 5° right and the variation is 10° east. What is the magnetic heading?",
                "True heading is 090° + 5° = 095°. East variation is subtracted: 095° - 10° = 085°.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 16"), "085°", "105°", "095°"),
            QuestionData(8, "How many nautical miles does one degree of latitude span?",
                "One minute of latitude is one nautical mile, so one degree is 60 nautical miles.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 16"), "60 nautical miles", "69 nautical miles", "100 nautical miles"),
            QuestionData(9, "To fly inbound to a VOR on the 180 radial with a TO indication, which course is selected?",
                "The 180 radial lies south of the station, so the course to the station is 360°.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 16"), "360°", "180°", "090°"),
            QuestionData(10, "An airplane burns 9.5 gallons of fuel per hour. How much fuel does a 2-hour 30-minute flight use, not counting reserve?",
                "9.5 gallons per hour times 2.5 hours is 23.75 gallons.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 16"), "23.75 gallons", "19 gallons", "28.5 gallons"),
            QuestionData(11, "What fuel reserve is required for a day VFR flight in an airplane?",
                "Day VFR needs fuel to the first point of intended landing plus 30 minutes at normal cruise; at night it is 45 minutes.",
                link("91.151"), "Enough to fly 30 minutes beyond the first point of intended landing", "Enough to fly 45 minutes beyond the first point of intended landing", "Enough to fly 20 minutes beyond the first point of intended landing"),
            QuestionData(12, "Refer to the figure. What does a magenta vignette around an airport on a sectional chart indicate?",
                "A magenta vignette marks Class E airspace that begins at 700 feet AGL.",
                book("Aeronautical Chart User's Guide"), "Class E airspace begins at 700 feet AGL", "Class E airspace begins at the surface", "Class D airspace extends to 2,500 feet AGL",
                arrayOf(R.drawable.figure1))
        ),
        Constants.WeatherService to listOf(
            QuestionData(13, "What does BKN030 mean in a METAR?",
                "Cloud heights in a METAR are in hundreds of feet above ground level: broken clouds at 3,000 feet AGL.",
                book("Aviation Weather Services, AC 00-45"), "Broken clouds with bases at 3,000 feet AGL", "Broken clouds with bases at 300 feet AGL", "Broken clouds with bases at 3,000 feet MSL"),
            QuestionData(14, "Which report forecasts the weather within 5 statute miles of an airport's runway complex?",
                "A Terminal Aerodrome Forecast covers the area within 5 statute miles of the center of the runway complex.",
                book("Aviation Weather Services, AC 00-45"), "Terminal Aerodrome Forecast (TAF)", "Graphical area forecast", "Pilot weather report (PIREP)"),
            QuestionData(15, "Which AIRMET covers moderate icing and freezing levels?",
                "AIRMET Zulu covers icing and freezing levels; Sierra covers IFR and mountain obscuration; Tango covers turbulence and strong surface winds.",
                book("Aviation Weather Services, AC 00-45"), "AIRMET Zulu", "AIRMET Sierra", "AIRMET Tango"),
            QuestionData(16, "A SIGMET is issued for",
                "SIGMETs cover severe icing, severe or extreme turbulence, and dust or sandstorms lowering visibility below 3 miles.",
                book("Aviation Weather Services, AC 00-45"), "severe icing and severe or extreme turbulence", "moderate turbulence and surface winds of 30 knots", "ceilings below 1,000 feet over half of an area"),
            QuestionData(17, "What does VRB in the wind group of a METAR indicate?",
                "VRB reports a variable wind direction, usually with a speed of 6 knots or less.",
                book("Aviation Weather Services, AC 00-45"), "The wind direction is variable", "Visibility is reduced by blowing snow", "The wind is gusting"),
            QuestionData(18, "Which briefing should a pilot request when no weather information has been received before a flight?",
                "A standard briefing gives the full picture to a pilot who has had no earlier briefing.",
                book("Aeronautical Information Manual, 7-1-5"), "A standard briefing", "An abbreviated briefing", "An outlook briefing")
        ),
        Constants.Basic_Aerodinamics to listOf(
            QuestionData(19, "The four forces acting on an airplane in flight are",
                "Lift opposes weight and thrust opposes drag.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 5"), "lift, weight, thrust and drag", "lift, gravity, power and friction", "lift, weight, gravity and thrust"),
            QuestionData(20, "The angle of attack is the angle between the",
                "Angle of attack is measured between the wing's chord line and the relative wind.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 4"), "wing chord line and the relative wind", "wing chord line and the longitudinal axis", "flight path and the horizon"),
            QuestionData(21, "An airplane wing stalls when",
                "A wing stalls whenever the critical angle of attack is exceeded, at any airspeed, attitude or weight.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 5"), "the critical angle of attack is exceeded", "the airspeed drops below a fixed value at any weight", "the nose is raised above the horizon"),
            QuestionData(22, "What is the load factor in a level 60° banked turn?",
                "Load factor is 1 divided by the cosine of the bank angle: 1 / 0.5 = 2 G.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 5"), "2 G", "1.5 G", "3 G"),
            QuestionData(23, "Why does an airplane without a T-tail pitch nose down when power is reduced and the controls are not adjusted?",
                "Less propeller slipstream over the tail reduces the downwash on the elevator, so the tail rises.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 5"), "The downwash on the elevators from the slipstream is reduced", "The center of gravity shifts forward", "The downwash on the elevators from the slipstream is increased"),
            QuestionData(24, "Which problem is ground effect most likely to cause during takeoff?",
                "Reduced induced drag in ground effect can let an airplane lift off before the recommended takeoff speed.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 5"), "Becoming airborne before reaching the recommended takeoff speed", "Settling abruptly to the surface", "Being unable to lift off at normal airspeed")
        ),
        Constants.Aircraft_Systems to listOf(
            QuestionData(25, "Detonation occurs in a reciprocating engine when",
                "Detonation is an explosive, uncontrolled burning of the charge instead of a normal, even burn.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 7"), "the charge in the cylinders explodes instead of burning normally", "the mixture is ignited early by hot spots", "the spark plugs are fouled"),
            QuestionData(26, "Which conditions most favor carburetor ice?",
                "Carburetor ice is most likely between about 20°F and 70°F with visible moisture or high humidity.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 7"), "20°F to 70°F with high humidity", "Below 0°F with dry air", "Above 90°F with low humidity"),
            QuestionData(27, "What is an advantage of a constant-speed propeller?",
                "The governor holds the selected RPM, letting the pilot choose the most efficient blade angle.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 7"), "It lets the pilot select the most efficient blade angle", "It needs no mixture adjustment", "It gives a fixed blade angle at all speeds"),
            QuestionData(28, "Using fuel of a lower grade than the engine requires will most likely cause",
                "Lower-grade fuel burns less evenly at high pressure and leads to detonation.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 7"), "detonation", "lower cylinder head temperatures", "a richer mixture"),
            QuestionData(29, "A float-type carburetor works on the",
                "The pressure difference between the venturi throat and the air inlet draws fuel into the airflow.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 7"), "difference in air pressure at the venturi throat and the air inlet", "automatic metering of air at the venturi", "rise in pressure in the venturi throat"),
            QuestionData(30, "The magneto ignition system provides",
                "Magnetos generate their own current, so the ignition works without the airplane's electrical system.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 7"), "spark independent of the airplane's electrical system", "power for the starter", "power for the avionics")
        ),
        Constants.Flight_Instruments to listOf(
            QuestionData(31, "Which instrument stops working if the pitot tube ram air inlet becomes blocked?",
                "Only the airspeed indicator uses pitot pressure.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 8"), "Airspeed indicator", "Altimeter", "Vertical speed indicator"),
            QuestionData(32, "If the static vents become clogged, which instruments are affected?",
                "The altimeter, airspeed indicator and vertical speed indicator all use static pressure.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 8"), "Altimeter, airspeed indicator and vertical speed indicator", "Altimeter and attitude indicator only", "Heading indicator and turn coordinator"),
            QuestionData(33, "True altitude is the",
                "True altitude is the vertical distance of the aircraft above mean sea level.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 8"), "vertical distance of the aircraft above sea level", "vertical distance of the aircraft above the surface", "height above the standard datum plane"),
            QuestionData(34, "Refer to the figures. Which airspeed indicator marking shows the flap operating range?",
                "The white arc runs from the full-flap stall speed to the maximum flap extended speed.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 8"), "The white arc", "The green arc", "The yellow arc",
                arrayOf(R.drawable.figure2, R.drawable.figure3)),
            QuestionData(35, "In the Northern Hemisphere, a magnetic compass initially shows a turn toward the west when",
                "Northerly turning error makes the compass lag: a right turn from north first shows a turn to the west.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 8"), "a right turn is entered from a north heading", "a left turn is entered from a north heading", "the airplane accelerates on a north heading"),
            QuestionData(36, "With the current altimeter setting, an altimeter on the ground shows",
                "Set to the local altimeter setting, the altimeter reads field elevation, the true altitude of the airport.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 8"), "the field elevation", "the pressure altitude", "the density altitude")
        ),
        Constants.AircraftPerfomance to listOf(
            QuestionData(37, "What effect does high density altitude have on aircraft performance?",
                "Thinner air reduces engine power, propeller thrust and lift, so climb performance falls.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 11"), "It reduces climb performance", "It increases engine performance", "It shortens the takeoff roll"),
            QuestionData(38, "What effect does an increase in humidity have on air density?",
                "Water vapor is lighter than dry air, so humid air is less dense.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 11"), "It decreases air density", "It increases air density", "It has no effect on air density"),
            QuestionData(39, "Pressure altitude is the altitude shown when the altimeter is set to",
                "Pressure altitude is read with 29.92 in. Hg in the Kollsman window.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 8"), "29.92 in. Hg", "the field elevation", "the local altimeter setting"),
            QuestionData(40, "If the center of gravity is forward of the limits, the airplane will",
                "A forward CG needs more tail-down force, which raises the stall speed.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 10"), "stall at a higher airspeed", "stall at a lower airspeed", "be less stable at all speeds"),
            QuestionData(41, "A headwind during takeoff will",
                "A headwind lowers the groundspeed needed for liftoff and shortens the ground roll.",
                book("Pilot's Handbook of Aeronautical Knowledge, Chapter 11"), "shorten the takeoff ground roll", "lengthen the takeoff ground roll", "not change the takeoff ground roll"),
            QuestionData(42, "How is a weight-and-balance moment computed?",
                "Moment is weight multiplied by arm.",
                book("Aircraft Weight and Balance Handbook, Chapter 2"), "Weight multiplied by arm", "Weight divided by arm", "Arm divided by weight")
        ),
        Constants.ProceduresAndAirport to listOf(
            QuestionData(43, "A flashing green light from the tower to an aircraft on the ground means",
                "On the ground, flashing green clears the aircraft to taxi.",
                link("91.125"), "cleared to taxi", "cleared for takeoff", "stop"),
            QuestionData(44, "A steady red light from the tower to an aircraft in flight means",
                "In flight, steady red means give way to other aircraft and continue circling.",
                link("91.125"), "give way to other aircraft and continue circling", "airport unsafe, do not land", "return for landing"),
            QuestionData(45, "Refer to the figure. A two-bar VASI shows red over white. The airplane is",
                "Red over white is on the glide path; white over white is high and red over red is low.",
                book("Aeronautical Information Manual, 2-1-2"), "on the glide path", "above the glide path", "below the glide path",
                arrayOf(R.drawable.figure4)),
            QuestionData(46, "Runway 27 is aligned approximately with",
                "Runway numbers are the magnetic direction rounded to the nearest 10°, without the last zero.",
                book("Airplane Flying Handbook, Chapter 7"), "270° magnetic", "027° magnetic", "270° true"),
            QuestionData(47, "Landing behind a large airplane, a pilot avoids its wake turbulence by",
                "Wake vortices sink, so stay above the larger airplane's path and land beyond its touchdown point.",
                book("Aeronautical Information Manual, 7-4-6"), "staying above its approach path and landing beyond its touchdown point", "staying below its approach path and landing before its touchdown point", "staying below its approach path and landing beyond its touchdown point"),
            QuestionData(48, "Two aircraft of the same category converge at about the same altitude, not head-on. Which has the right-of-way?",
                "The aircraft to the other's right has the right-of-way.",
                link("91.113"), "The aircraft to the other's right", "The faster aircraft", "The aircraft to the other's left")
        ),
        Constants.Weather to listOf(
            QuestionData(49, "What is the standard temperature lapse rate?",
                "In the standard atmosphere, temperature falls about 2°C per 1,000 feet.",
                book("Aviation Weather, AC 00-6"), "2°C per 1,000 feet", "3°C per 1,000 feet", "1.5°C per 1,000 feet"),
            QuestionData(50, "Which is a characteristic of stable air?",
                "Stable air gives stratiform clouds, smooth air and often poor visibility.",
                book("Aviation Weather, AC 00-6"), "Stratiform clouds and smooth air", "Cumuliform clouds and turbulence", "Good visibility and showers"),
            QuestionData(51, "Which clouds indicate convective turbulence?",
                "Towering cumulus clouds grow from rising convective currents.",
                book("Aviation Weather, AC 00-6"), "Towering cumulus", "Cirrus", "Nimbostratus"),
            QuestionData(52, "Which conditions are needed for a thunderstorm to form?",
                "A thunderstorm needs moisture, a lifting force and an unstable atmosphere.",
                book("Aviation Weather, AC 00-6"), "High humidity, a lifting force and unstable air", "High humidity, high temperature and cumulus clouds", "A lifting force, moist air and wide cloud cover"),
            QuestionData(53, "What signals the beginning of the mature stage of a thunderstorm?",
                "The mature stage begins when precipitation starts falling from the cloud base.",
                book("Aviation Weather, AC 00-6"), "Precipitation starting to fall", "An anvil top forming", "The cloud growing at its fastest rate"),
            QuestionData(54, "Which fog forms when moist air moves over a colder surface?",
                "Advection fog forms when moist air moves over colder ground or water.",
                book("Aviation Weather, AC 00-6"), "Advection fog", "Radiation fog", "Steam fog")
        ),
        Constants.CommunicationProcedures to listOf(
            QuestionData(55, "Which transponder code is used for general VFR flight?",
                "1200 is the VFR code.",
                book("Aeronautical Information Manual, 4-1-20"), "1200", "7000", "7700"),
            QuestionData(56, "Which transponder code signals a radio communication failure?",
                "7600 is lost communications; 7500 is hijacking; 7700 is an emergency.",
                book("Aeronautical Information Manual, 6-4-2"), "7600", "7500", "7700"),
            QuestionData(57, "When arriving at an airport in Class D airspace, a pilot must",
                "Two-way radio communication must be established before entering Class D airspace.",
                link("91.129"), "establish two-way radio communication before entering the airspace", "call the tower only after entering the airspace", "call the tower only when 5 miles from the runway"),
            QuestionData(58, "Which VHF frequency is the emergency frequency?",
                "121.5 MHz is the VHF emergency frequency.",
                book("Aeronautical Information Manual, 6-3-1"), "121.5 MHz", "122.9 MHz", "123.45 MHz"),
            QuestionData(59, "Which word stands for the letter Q in the phonetic alphabet?",
                "The ICAO phonetic word for Q is Quebec.",
                book("Aeronautical Information Manual, 4-2-7"), "Quebec", "Queen", "Quest"),
            QuestionData(60, "What does CTAF stand for?",
                "The Common Traffic Advisory Frequency is used for self-announcing at airports without an operating tower.",
                book("Aeronautical Information Manual, 4-1-9"), "Common Traffic Advisory Frequency", "Central Tower Aviation Frequency", "Controlled Terminal Area Frequency")
        ),
        Constants.EnrouteFlight to listOf(
            QuestionData(61, "Above 3,000 feet AGL, which VFR cruising altitude fits a magnetic course of 135°?",
                "Magnetic courses from 0° to 179° use odd thousands plus 500 feet.",
                link("91.159"), "5,500 feet MSL", "6,500 feet MSL", "6,000 feet MSL"),
            QuestionData(62, "Victor airways extend",
                "Victor airways are Class E airspace from 1,200 feet AGL up to but not including 18,000 feet MSL.",
                book("Aeronautical Information Manual, 3-2-6"), "from 1,200 feet AGL up to but not including 18,000 feet MSL", "from 700 feet AGL up to 14,500 feet MSL", "from the surface up to 18,000 feet MSL"),
            QuestionData(63, "Flight through an active restricted area requires",
                "Aircraft may enter an active restricted area only with permission of the controlling agency.",
                link("91.133"), "permission from the controlling agency", "a filed flight plan only", "no permission in VFR conditions"),
            QuestionData(64, "What is the purpose of a Military Operations Area?",
                "MOAs separate certain military training activities from IFR traffic; VFR pilots should use caution.",
                book("Aeronautical Information Manual, 3-4-5"), "To separate military training activities from IFR traffic", "To prohibit all civil flight", "To mark an airport traffic pattern"),
            QuestionData(65, "Who must close a VFR flight plan?",
                "The pilot closes the flight plan on landing; it is not closed automatically.",
                book("Aeronautical Information Manual, 5-1-14"), "The pilot, on arrival", "The control tower", "Nobody, it closes automatically"),
            QuestionData(66, "Which is true of Class A airspace?",
                "All operations in Class A airspace, from 18,000 feet MSL to FL 600, must be under IFR.",
                link("91.135"), "Flights in it must be under IFR", "VFR flight is allowed with a clearance", "It begins at 14,500 feet MSL")
        )
    )

    /**
     * Flattens the chapters in map order, so the list runs from question 1 to question 66, grouped
     * by chapter, before each entry is copied. The result always has 66 elements.
     * getQuestionForExam builds on this list, so it receives entries that are already copied and
     * does not copy them again.
     */
    override fun getAllQuestions(): ArrayList<QuestionData> =
        ArrayList(chapters.values.flatten().map { it.copy() })

    /**
     * Shuffles all 66 copies and keeps the first questionCount, so no question repeats within one
     * exam. take returns every element when the count exceeds the size: 20 gives 20 questions, 100
     * gives all 66 in random order, and 0 gives an empty list. A negative count makes take throw
     * IllegalArgumentException. shuffled returns a new list and uses the default random source, so
     * each call gives a new order.
     */
    override fun getQuestionForExam(questionCount: Int): ArrayList<QuestionData> =
        ArrayList(getAllQuestions().shuffled().take(questionCount))

    /**
     * Reports one ChapterData per map entry, holding the chapter's key and the size of its list,
     * in the declared order. With this data that means eleven entries, each with a count of 6.
     * Questions are only counted here, not copied. Each reported name is an exact key, so passing
     * it back to getQuestionsList finds that chapter.
     */
    override fun getSubjectsList(): ArrayList<ChapterData> =
        ArrayList(chapters.map { (name, questions) -> ChapterData(name, questions.size) })

    /**
     * Looks the chapter up by exact key; an unknown name gives an empty list through orEmpty
     * rather than null or an exception. Entries keep their declared order (for the first chapter,
     * questions 1 to 6) and are copied one by one. getQuestionsListForStudy gathers its pool
     * through this method. There, an unknown name adds nothing, and a name listed twice adds that
     * chapter's questions twice, which can put the same question in one study set more than once.
     */
    override fun getQuestionsList(chapterName: String): ArrayList<QuestionData> =
        ArrayList(chapters[chapterName].orEmpty().map { it.copy() })

    /**
     * Draws questionCount questions at random from the named chapters. For the free tier (isLite)
     * the caller has already reduced the count.
     */
    override fun getQuestionsListForStudy(chapterList: List<String>, questionCount: Int, isLite: Boolean): ArrayList<QuestionData> =
        ArrayList(chapterList.flatMap { getQuestionsList(it) }.shuffled().take(questionCount))
}
