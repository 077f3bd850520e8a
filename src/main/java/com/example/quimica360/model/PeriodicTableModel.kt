/*
 * Holds a fixed, in-code catalogue of 88 chemical elements and lets callers pick the subset
 * assigned to one difficulty level. getPeriodicTableElements builds the whole catalogue, and
 * getElementsByDifficulty calls it and then filters by matching its Difficulty argument to each
 * element's ElementDifficulty. Nothing is cached or shared between calls, so either function can
 * be called in any order and each call returns a new list. Each entry carries its own row and
 * column, so the order of the list does not need to follow the table layout.
 */
package com.example.quimica360.model

// --- 1. Fuente de Datos Estática ---
fun getPeriodicTableElements(): List<Element> {
    // The list is rebuilt on every call and grouped by difficulty rather than by atomic number: 18
    // EASY entries, then 24 MEDIUM, then 46 HARD. Arguments are symbol, atomic number, mass as a
    // string, Spanish name, category, difficulty, row 1–7 and column 1–18, so He sits at (1, 18).
    // Masses vary in precision ("207.2", "222"), so sorting them as strings is not numeric. Atomic
    // numbers cover 1–56, 72–88 and 104–118, and no two entries share a row and column.
    return listOf(
        // --- Fila 1 (Períodos 1) ---
        Element("H", 1, "1.01", "Hidrógeno", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.EASY, 1, 1),
        Element("He", 2, "4.00", "Helio", ElementCategory.NOBLE_GAS, ElementDifficulty.EASY, 1, 18),

        // Resto de la dificultad FÁCIL
        Element("C", 6, "12.01", "Carbono", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.EASY, 2, 14),
        Element("N", 7, "14.01", "Nitrógeno", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.EASY, 2, 15),
        Element("O", 8, "16.00", "Oxígeno", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.EASY, 2, 16),
        Element("Na", 11, "22.99", "Sodio", ElementCategory.ALKALI_METAL, ElementDifficulty.EASY, 3, 1),
        Element("Al", 13, "26.98", "Aluminio", ElementCategory.POST_TRANSITION, ElementDifficulty.EASY, 3, 13),
        Element("S", 16, "32.07", "Azufre", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.EASY, 3, 16),
        Element("Cl", 17, "35.45", "Cloro", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.EASY, 3, 17),
        Element("K", 19, "39.10", "Potasio", ElementCategory.ALKALI_METAL, ElementDifficulty.EASY, 4, 1),
        Element("Ca", 20, "40.08", "Calcio", ElementCategory.ALKALINE_EARTH, ElementDifficulty.EASY, 4, 2),
        Element("Fe", 26, "55.85", "Hierro", ElementCategory.TRANSITION_METAL, ElementDifficulty.EASY, 4, 8),
        Element("Cu", 29, "63.55", "Cobre", ElementCategory.TRANSITION_METAL, ElementDifficulty.EASY, 4, 11),
        Element("Zn", 30, "65.38", "Zinc", ElementCategory.POST_TRANSITION, ElementDifficulty.EASY, 4, 12),
        Element("Ag", 47, "107.87", "Plata", ElementCategory.TRANSITION_METAL, ElementDifficulty.EASY, 5, 11),
        Element("Au", 79, "196.97", "Oro", ElementCategory.TRANSITION_METAL, ElementDifficulty.EASY, 6, 11),
        Element("Hg", 80, "200.59", "Mercurio", ElementCategory.POST_TRANSITION, ElementDifficulty.EASY, 6, 12),
        Element("Pb", 82, "207.2", "Plomo", ElementCategory.POST_TRANSITION, ElementDifficulty.EASY, 6, 14),

// Dificultad MEDIA
        Element("Li", 3, "6.94", "Litio", ElementCategory.ALKALI_METAL, ElementDifficulty.MEDIUM, 2, 1),
        Element("Be", 4, "9.01", "Berilio", ElementCategory.ALKALINE_EARTH, ElementDifficulty.MEDIUM, 2, 2),
        Element("B", 5, "10.81", "Boro", ElementCategory.METALLOID, ElementDifficulty.MEDIUM, 2, 13),
        Element("F", 9, "19.00", "Flúor", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.MEDIUM, 2, 17),
        Element("Ne", 10, "20.18", "Neón", ElementCategory.NOBLE_GAS, ElementDifficulty.MEDIUM, 2, 18),
        Element("Mg", 12, "24.31", "Magnesio", ElementCategory.ALKALINE_EARTH, ElementDifficulty.MEDIUM, 3, 2),
        Element("Si", 14, "28.09", "Silicio", ElementCategory.METALLOID, ElementDifficulty.MEDIUM, 3, 14),
        Element("P", 15, "30.97", "Fósforo", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.MEDIUM, 3, 15),
        Element("Ar", 18, "39.95", "Argón", ElementCategory.NOBLE_GAS, ElementDifficulty.MEDIUM, 3, 18),
        Element("Ti", 22, "47.87", "Titanio", ElementCategory.TRANSITION_METAL, ElementDifficulty.MEDIUM, 4, 4),
        Element("Cr", 24, "52.00", "Cromo", ElementCategory.TRANSITION_METAL, ElementDifficulty.MEDIUM, 4, 6),
        Element("Ni", 28, "58.69", "Níquel", ElementCategory.TRANSITION_METAL, ElementDifficulty.MEDIUM, 4, 10),
        Element("Br", 35, "79.90", "Bromo", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.MEDIUM, 4, 17),
        Element("Kr", 36, "83.80", "Kriptón", ElementCategory.NOBLE_GAS, ElementDifficulty.MEDIUM, 4, 18),
        Element("Sr", 38, "87.62", "Estroncio", ElementCategory.ALKALINE_EARTH, ElementDifficulty.MEDIUM, 5, 2),
        Element("Sn", 50, "118.71", "Estaño", ElementCategory.POST_TRANSITION, ElementDifficulty.MEDIUM, 5, 14),
        Element("I", 53, "126.90", "Yodo", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.MEDIUM, 5, 17),
        Element("Xe", 54, "131.29", "Xenón", ElementCategory.NOBLE_GAS, ElementDifficulty.MEDIUM, 5, 18),
        Element("Cs", 55, "132.91", "Cesio", ElementCategory.ALKALI_METAL, ElementDifficulty.MEDIUM, 6, 1),
        Element("Ba", 56, "137.33", "Bario", ElementCategory.ALKALINE_EARTH, ElementDifficulty.MEDIUM, 6, 2),
        Element("Pt", 78, "195.08", "Platino", ElementCategory.TRANSITION_METAL, ElementDifficulty.MEDIUM, 6, 10),
        Element("Bi", 83, "208.98", "Bismuto", ElementCategory.POST_TRANSITION, ElementDifficulty.MEDIUM, 6, 15),
        Element("Rn", 86, "222", "Radón", ElementCategory.NOBLE_GAS, ElementDifficulty.MEDIUM, 6, 18),
        Element("Ra", 88, "226", "Radio", ElementCategory.ALKALINE_EARTH, ElementDifficulty.MEDIUM, 7, 2),

        Element("Sc", 21, "44.96", "Escandio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 4, 3),
        Element("V", 23, "50.94", "Vanadio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 4, 5),
        Element("Mn", 25, "54.94", "Manganeso", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 4, 7),
        Element("Co", 27, "58.93", "Cobalto", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 4, 9),
        Element("Ga", 31, "69.72", "Galio", ElementCategory.POST_TRANSITION, ElementDifficulty.HARD, 4, 13),
        Element("Ge", 32, "72.63", "Germanio", ElementCategory.METALLOID, ElementDifficulty.HARD, 4, 14),
        Element("As", 33, "74.92", "Arsénico", ElementCategory.METALLOID, ElementDifficulty.HARD, 4, 15),
        Element("Se", 34, "78.97", "Selenio", ElementCategory.REACTIVE_NONMETAL, ElementDifficulty.HARD, 4, 16),
        Element("Rb", 37, "85.47", "Rubidio", ElementCategory.ALKALI_METAL, ElementDifficulty.HARD, 5, 1),
        Element("Y", 39, "88.91", "Itrio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 5, 3),
        Element("Zr", 40, "91.22", "Circonio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 5, 4),
        Element("Nb", 41, "92.91", "Niobio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 5, 5),
        Element("Mo", 42, "95.95", "Molibdeno", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 5, 6),
        Element("Tc", 43, "98", "Tecnecio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 5, 7),
        Element("Ru", 44, "101.07", "Rutenio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 5, 8),
        Element("Rh", 45, "102.91", "Rodio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 5, 9),
        Element("Pd", 46, "106.42", "Paladio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 5, 10),
        Element("Cd", 48, "112.41", "Cadmio", ElementCategory.POST_TRANSITION, ElementDifficulty.HARD, 5, 12),
        Element("In", 49, "114.82", "Indio", ElementCategory.POST_TRANSITION, ElementDifficulty.HARD, 5, 13),
        Element("Sb", 51, "121.76", "Antimonio", ElementCategory.METALLOID, ElementDifficulty.HARD, 5, 15),
        Element("Te", 52, "127.60", "Telurio", ElementCategory.METALLOID, ElementDifficulty.HARD, 5, 16),
        Element("Hf", 72, "178.49", "Hafnio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 6, 4),
        Element("Ta", 73, "180.95", "Tantalio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 6, 5),
        Element("W", 74, "183.84", "Wolframio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 6, 6),
        Element("Re", 75, "186.21", "Renio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 6, 7),
        Element("Os", 76, "190.23", "Osmio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 6, 8),
        Element("Ir", 77, "192.22", "Iridio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 6, 9),
        Element("Tl", 81, "204.38", "Talio", ElementCategory.POST_TRANSITION, ElementDifficulty.HARD, 6, 13),
        Element("Po", 84, "209", "Polonio", ElementCategory.POST_TRANSITION, ElementDifficulty.HARD, 6, 16),
        Element("At", 85, "210", "Astato", ElementCategory.METALLOID, ElementDifficulty.HARD, 6, 17),
        Element("Fr", 87, "223", "Francio", ElementCategory.ALKALI_METAL, ElementDifficulty.HARD, 7, 1),
        Element("Rf", 104, "267", "Rutherfordio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 7, 4),
        Element("Db", 105, "268", "Dubnio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 7, 5),
        Element("Sg", 106, "269", "Seaborgio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 7, 6),
        Element("Bh", 107, "270", "Bohrio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 7, 7),
        Element("Hs", 108, "277", "Hasio", ElementCategory.TRANSITION_METAL, ElementDifficulty.HARD, 7, 8),
        Element("Mt", 109, "278", "Meitnerio", ElementCategory.UNKNOWN, ElementDifficulty.HARD, 7, 9),
        Element("Ds", 110, "281", "Darmstadio", ElementCategory.UNKNOWN, ElementDifficulty.HARD, 7, 10),
        Element("Rg", 111, "282", "Roentgenio", ElementCategory.UNKNOWN, ElementDifficulty.HARD, 7, 11),
        Element("Cn", 112, "285", "Copernicio", ElementCategory.POST_TRANSITION, ElementDifficulty.HARD, 7, 12),
        Element("Nh", 113, "286", "Nihonio", ElementCategory.UNKNOWN, ElementDifficulty.HARD, 7, 13),
        Element("Fl", 114, "289", "Flerovio", ElementCategory.UNKNOWN, ElementDifficulty.HARD, 7, 14),
        Element("Mc", 115, "290", "Moscovio", ElementCategory.UNKNOWN, ElementDifficulty.HARD, 7, 15),
        Element("Lv", 116, "293", "Livermorio", ElementCategory.UNKNOWN, ElementDifficulty.HARD, 7, 16),
        Element("Ts", 117, "294", "Teneso", ElementCategory.UNKNOWN, ElementDifficulty.HARD, 7, 17),
        Element("Og", 118, "294", "Oganesón", ElementCategory.UNKNOWN, ElementDifficulty.HARD, 7, 18)
    )
}

/**
 * Returns the catalogue entries whose ElementDifficulty matches the given Difficulty, in catalogue
 * order. For example, EASY yields 18 elements, starting with H, He and C. With the current data,
 * none of the three levels returns an empty list.
 */
fun getElementsByDifficulty(difficulty: Difficulty): List<Element> {
    // This rebuilds the full 88-entry list on each call before filtering. Callers that ask for
    // several levels pay for one build per call.
    val allElements = getPeriodicTableElements()
    // The when is used as an expression with no else branch, so it compiles only while it covers
    // every Difficulty value. A new level would need its own branch here and matching entries in
    // the catalogue.
    return when (difficulty) {
        // Difficulty and ElementDifficulty are separate types, so each branch maps one to the
        // other by hand.
        Difficulty.EASY -> allElements.filter { it.difficulty == ElementDifficulty.EASY }
        // This yields 24 elements, from Li through Ra.
        Difficulty.MEDIUM -> allElements.filter { it.difficulty == ElementDifficulty.MEDIUM }
        // This yields 46 elements, including every entry from atomic number 104 up.
        Difficulty.HARD -> allElements.filter { it.difficulty == ElementDifficulty.HARD }
    }
}
