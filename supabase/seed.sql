-- Datos de ejemplo: cursos, dos alumnos, temas, preguntas, juegos y algunos resultados.
-- Ids de cursos y temas = CourseMapper: "3º ESO" -> "3-eso", "Compuestos Básicos" -> "compuestos-basicos".

-- ========== Cursos y usuarios ==========

INSERT INTO courses (id, name, order_index) VALUES
    ('2-eso', '2º ESO', 1),
    ('3-eso', '3º ESO', 2),
    ('4-eso', '4º ESO', 3);

INSERT INTO user_profiles (id, nombre, password, avatar_url, course_id, fecha_registro) VALUES
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01', 'Laura', crypt('laura123', gen_salt('bf')), NULL, '3-eso', '2025-09-15 10:00:00+02'),
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e02', 'Pablo', crypt('pablo123', gen_salt('bf')), NULL, '3-eso', '2025-09-16 11:30:00+02');

INSERT INTO user_stats (user_id, actividades_completadas, juegos_jugados, quizzes_realizados,
                        puntuacion_media, racha_actual, progreso_general, ultima_actividad) VALUES
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01', 7, 3, 2, 8.7, 3, 40.0, '2025-10-09 18:20:00+02'),
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e02', 5, 3, 1, 6.2, 1, 25.0, '2025-10-08 17:05:00+02');

-- ========== Temas ==========

INSERT INTO quiz_topics (id, course_id, name, description, order_index) VALUES
    ('la-materia', '2-eso', 'La Materia', 'Estados de agregación, cambios de estado y mezclas', 1),
    ('los-atomos', '2-eso', 'Los Átomos', 'Partículas del átomo, número atómico y símbolos', 2),
    ('compuestos-basicos', '3-eso', 'Compuestos Básicos', 'Fórmulas y nombres de compuestos comunes', 1),
    ('reacciones-quimicas', '4-eso', 'Reacciones Químicas', 'Conservación de la masa, ajuste y neutralización', 1);

INSERT INTO lesson_topics (id, course_id, name, description, order_index) VALUES
    ('estructura-atomica', '2-eso', 'Estructura Atómica', 'Núcleo, protones, neutrones y electrones', 1),
    ('compuestos-basicos', '3-eso', 'Compuestos Básicos', 'Qué es un compuesto, cómo se formula y cómo se nombra', 1),
    ('formulacion-inorganica', '4-eso', 'Formulación Inorgánica', 'Oxoácidos y óxidos', 1);

INSERT INTO dragdrop_topics (id, course_id, name, description, order_index) VALUES
    ('tabla-periodica', '2-eso', 'Tabla Periódica', 'Elementos y sus símbolos', 1),
    ('quimica-basica', '3-eso', 'Química Básica', 'Sustancias de uso cotidiano', 1),
    ('quimica-organica', '4-eso', 'Química Orgánica', 'Hidrocarburos y alcoholes sencillos', 1);

-- ========== Quiz (correct_answer = letra de la opción correcta) ==========

INSERT INTO quiz_questions (id, course_id, topic_id, order_index, question, option_a, option_b, option_c, option_d,
                            correct_answer, explanation, hint) VALUES
    (1, '2-eso', 'la-materia', 1,
     '¿En qué estado de agregación tiene la materia forma y volumen propios?',
     'Sólido', 'Líquido', 'Gas', 'Plasma', 'A',
     'Las partículas de un sólido están muy unidas y solo vibran, por eso conserva su forma y su volumen.',
     'Piensa en un cubito de hielo.'),
    (2, '2-eso', 'la-materia', 2,
     '¿Cómo se llama el paso directo de sólido a gas?',
     'Fusión', 'Evaporación', 'Sublimación', 'Condensación', 'C',
     'La sublimación es el paso de sólido a gas sin pasar por líquido, como le ocurre al hielo seco (CO₂ sólido).',
     'Es lo que le pasa al hielo seco a temperatura ambiente.'),
    (3, '2-eso', 'la-materia', 3,
     '¿A qué temperatura hierve el agua pura a nivel del mar (1 atm)?',
     '0 °C', '50 °C', '90 °C', '100 °C', 'D',
     'A 1 atm el agua pura hierve a 100 °C; en la montaña, con menos presión, hierve a menos temperatura.',
     'Es la temperatura de la olla con agua en plena ebullición.'),
    (4, '2-eso', 'la-materia', 4,
     '¿Cuál de estas es una mezcla heterogénea?',
     'Agua con arena', 'Agua con sal disuelta', 'Aire', 'Bronce', 'A',
     'En el agua con arena se distinguen los componentes a simple vista; las otras tres son mezclas homogéneas.',
     'Busca la mezcla en la que se ven sus partes.'),
    (5, '2-eso', 'los-atomos', 1,
     '¿Qué partícula del átomo tiene carga negativa?',
     'Protón', 'Electrón', 'Neutrón', 'Núcleo', 'B',
     'El electrón tiene carga negativa, el protón positiva y el neutrón no tiene carga.',
     'Es la partícula que se mueve alrededor del núcleo.'),
    (6, '2-eso', 'los-atomos', 2,
     '¿Qué indica el número atómico (Z) de un elemento?',
     'El número de protones', 'El número de neutrones', 'La masa del átomo', 'El número de moléculas', 'A',
     'Z es el número de protones del núcleo; en un átomo neutro coincide con el número de electrones.',
     'Cada elemento tiene el suyo y es lo que lo distingue de los demás.'),
    (7, '2-eso', 'los-atomos', 3,
     '¿Cuál es el símbolo químico del sodio?',
     'S', 'So', 'Na', 'Sd', 'C',
     'El símbolo Na viene del nombre latino del sodio, natrium; S es el azufre.',
     'Viene de su nombre en latín.'),
    (8, '3-eso', 'compuestos-basicos', 1,
     '¿Cuál es la fórmula química del agua?',
     'H₂O', 'CO₂', 'H₂O₂', 'O₂', 'A',
     'Cada molécula de agua tiene dos átomos de hidrógeno y uno de oxígeno: H₂O. H₂O₂ es el agua oxigenada.',
     'Dos hidrógenos y un oxígeno.'),
    (9, '3-eso', 'compuestos-basicos', 2,
     '¿Qué compuesto tiene la fórmula NaCl?',
     'Hidróxido de sodio', 'Cloruro de sodio', 'Clorato de sodio', 'Ácido clorhídrico', 'B',
     'NaCl es el cloruro de sodio, la sal común: un ion sodio (Na⁺) por cada ion cloruro (Cl⁻).',
     'Es la sal de cocina.'),
    (10, '3-eso', 'compuestos-basicos', 3,
     '¿Qué tipo de enlace une a los átomos en el cloruro de sodio?',
     'Covalente', 'Metálico', 'Iónico', 'Puente de hidrógeno', 'C',
     'El sodio cede un electrón al cloro, y los iones Na⁺ y Cl⁻ se atraen: es un enlace iónico.',
     'Se forma entre un metal y un no metal que intercambian electrones.'),
    (11, '3-eso', 'compuestos-basicos', 4,
     '¿Cuál es la fórmula del dióxido de carbono?',
     'CO', 'CO₂', 'C₂O', 'CH₄', 'B',
     'El prefijo «di» indica dos átomos de oxígeno por cada átomo de carbono: CO₂. CO es el monóxido de carbono.',
     'Fíjate en el prefijo «di».'),
    (12, '4-eso', 'reacciones-quimicas', 1,
     '¿Qué ley dice que en una reacción química la masa total se conserva?',
     'Ley de Lavoisier', 'Ley de Boyle', 'Ley de Ohm', 'Ley de Hooke', 'A',
     'La ley de conservación de la masa, de Lavoisier: la masa de los reactivos es igual a la de los productos.',
     '«La materia no se crea ni se destruye, solo se transforma».'),
    (13, '4-eso', 'reacciones-quimicas', 2,
     'En la reacción 2 H₂ + O₂ → 2 H₂O, ¿cuántas moléculas de agua se forman por cada molécula de O₂?',
     '1', '2', '3', '4', 'B',
     'Los coeficientes de la ecuación ajustada indican que 1 molécula de O₂ da 2 moléculas de H₂O.',
     'Mira el coeficiente que acompaña al H₂O.'),
    (14, '4-eso', 'reacciones-quimicas', 3,
     '¿Cuál es el pH de una disolución neutra a 25 °C?',
     '0', '1', '7', '14', 'C',
     'A 25 °C una disolución neutra tiene pH 7; por debajo es ácida y por encima, básica.',
     'Es el valor del agua pura.'),
    (15, '4-eso', 'reacciones-quimicas', 4,
     '¿Qué se forma cuando un ácido reacciona con una base?',
     'Una sal y agua', 'Un óxido e hidrógeno', 'Solo agua', 'Un metal', 'A',
     'En la neutralización, ácido + base → sal + agua; por ejemplo, HCl + NaOH → NaCl + H₂O.',
     'Piensa en HCl + NaOH.');

-- ========== Lecciones ==========
-- teorica: texto con huecos; practica_formula: fórmula con huecos de símbolo y de subíndice;
-- practica_nombre: nombre con huecos. Cada hueco se rellena con la ficha cuyo texto es su respuesta.

INSERT INTO lesson_questions (id, course_id, topic_id, question_type, question_text, explanation, hint,
                              difficulty, tags, order_index) VALUES
    (1, '3-eso', 'compuestos-basicos', 'teorica',
     'Completa el texto sobre los compuestos químicos.',
     'Un compuesto une átomos de elementos distintos mediante enlaces; el agua tiene dos de hidrógeno y uno de oxígeno.',
     'Fíjate en la fórmula H₂O: el subíndice 2 acompaña al hidrógeno.', 1, ARRAY['compuestos', 'agua'], 1),
    (2, '3-eso', 'compuestos-basicos', 'practica_formula',
     'Completa la fórmula del dióxido de carbono.',
     'Un átomo de carbono y dos de oxígeno: CO₂.',
     'El prefijo «di» indica cuántos oxígenos hay.', 1, ARRAY['formulación', 'óxidos'], 2),
    (3, '3-eso', 'compuestos-basicos', 'practica_nombre',
     'Nombra el compuesto NaCl, la sal común.',
     'NaCl es el cloruro de sodio: el no metal acaba en -uro y el metal va detrás.',
     'El cloro da nombre a la primera palabra, acabada en -uro.', 1, ARRAY['nomenclatura', 'sales'], 3),
    (4, '2-eso', 'estructura-atomica', 'teorica',
     'Completa el texto sobre la estructura del átomo.',
     'El núcleo contiene protones y neutrones; los electrones se mueven a su alrededor en niveles de energía.',
     'Las partículas con carga positiva están en el núcleo.', 1, ARRAY['átomo'], 1),
    (5, '4-eso', 'formulacion-inorganica', 'practica_formula',
     'Completa la fórmula del ácido sulfúrico.',
     'El ácido sulfúrico tiene dos hidrógenos, un azufre y cuatro oxígenos: H₂SO₄.',
     'Es un oxoácido del azufre con cuatro oxígenos.', 2, ARRAY['formulación', 'oxoácidos'], 1),
    (6, '4-eso', 'formulacion-inorganica', 'practica_nombre',
     'Nombra el compuesto Fe₂O₃.',
     'Fe₂O₃ es el óxido de hierro(III): el hierro actúa con valencia 3.',
     'El oxígeno con valencia 2 forma óxidos; el hierro aquí tiene valencia III.', 2, ARRAY['nomenclatura', 'óxidos'], 2);

INSERT INTO lesson_text_fragments (id, question_id, fragment_order, fragment_type, text_content, gap_id, correct_answer,
                                   accepted_alternatives) VALUES
    ('q1-f1', 1, 1, 'fixed', 'Un compuesto está formado por átomos de dos o más ', NULL, NULL, NULL),
    ('q1-f2', 1, 2, 'gap', NULL, 1, 'elementos', NULL),
    ('q1-f3', 1, 3, 'fixed', ' distintos unidos mediante ', NULL, NULL, NULL),
    ('q1-f4', 1, 4, 'gap', NULL, 2, 'enlaces', NULL),
    ('q1-f5', 1, 5, 'fixed', ' químicos. En el agua, H(2)O, cada molécula tiene dos átomos de ', NULL, NULL, NULL),
    ('q1-f6', 1, 6, 'gap', NULL, 3, 'hidrógeno', ARRAY['hidrogeno']),
    ('q1-f7', 1, 7, 'fixed', ' y uno de ', NULL, NULL, NULL),
    ('q1-f8', 1, 8, 'gap', NULL, 4, 'oxígeno', ARRAY['oxigeno']),
    ('q1-f9', 1, 9, 'fixed', '.', NULL, NULL, NULL),
    ('q3-f1', 3, 1, 'gap', NULL, 1, 'Cloruro', NULL),
    ('q3-f2', 3, 2, 'fixed', ' de ', NULL, NULL, NULL),
    ('q3-f3', 3, 3, 'gap', NULL, 2, 'sodio', NULL),
    ('q4-f1', 4, 1, 'fixed', 'El átomo está formado por un ', NULL, NULL, NULL),
    ('q4-f2', 4, 2, 'gap', NULL, 1, 'núcleo', NULL),
    ('q4-f3', 4, 3, 'fixed', ' central donde se encuentran los ', NULL, NULL, NULL),
    ('q4-f4', 4, 4, 'gap', NULL, 2, 'protones', NULL),
    ('q4-f5', 4, 5, 'fixed', ' y los ', NULL, NULL, NULL),
    ('q4-f6', 4, 6, 'gap', NULL, 3, 'neutrones', NULL),
    ('q4-f7', 4, 7, 'fixed', ', mientras que los ', NULL, NULL, NULL),
    ('q4-f8', 4, 8, 'gap', NULL, 4, 'electrones', NULL),
    ('q4-f9', 4, 9, 'fixed', ' se mueven a su alrededor en distintos niveles de ', NULL, NULL, NULL),
    ('q4-f10', 4, 10, 'gap', NULL, 5, 'energía', ARRAY['energia']),
    ('q4-f11', 4, 11, 'fixed', '.', NULL, NULL, NULL),
    ('q6-f1', 6, 1, 'gap', NULL, 1, 'Óxido', NULL),
    ('q6-f2', 6, 2, 'fixed', ' de ', NULL, NULL, NULL),
    ('q6-f3', 6, 3, 'gap', NULL, 2, 'hierro', NULL),
    ('q6-f4', 6, 4, 'fixed', '(III)', NULL, NULL, NULL);

-- Subíndices escritos "(2)", como en "H(2)O".
INSERT INTO lesson_formula_fragments (id, question_id, fragment_order, fragment_type, element_symbol, element_subscript,
                                      gap_id, correct_symbol, correct_subscript, is_subscript_gap, raw_formula) VALUES
    ('q2-f1', 2, 1, 'fixed', 'C', NULL, NULL, NULL, NULL, false, 'CO(2)'),
    ('q2-f2', 2, 2, 'gap', NULL, NULL, 1, 'O', NULL, false, 'CO(2)'),
    ('q2-f3', 2, 3, 'gap', NULL, NULL, 2, '', '(2)', true, 'CO(2)'),
    ('q5-f1', 5, 1, 'fixed', 'H', '(2)', NULL, NULL, NULL, false, 'H(2)SO(4)'),
    ('q5-f2', 5, 2, 'gap', NULL, NULL, 1, 'S', NULL, false, 'H(2)SO(4)'),
    ('q5-f3', 5, 3, 'gap', NULL, NULL, 2, 'O', NULL, false, 'H(2)SO(4)'),
    ('q5-f4', 5, 4, 'gap', NULL, NULL, 3, '', '(4)', true, 'H(2)SO(4)');

INSERT INTO lesson_answer_options (id, question_id, option_id, option_text, option_order, color_hex, category) VALUES
    ('q1-o1', 1, 1, 'elementos', 1, '#1B7A9C', 'concepto'),
    ('q1-o2', 1, 2, 'enlaces', 2, '#1B97BC', 'concepto'),
    ('q1-o3', 1, 3, 'hidrógeno', 3, '#3BA8AF', 'elemento'),
    ('q1-o4', 1, 4, 'oxígeno', 4, '#1BC4D4', 'elemento'),
    ('q1-o5', 1, 5, 'mezclas', 5, '#95A5A6', 'distractor'),
    ('q1-o6', 1, 6, 'carbono', 6, '#95A5A6', 'distractor'),
    ('q2-o1', 2, 1, 'O', 1, '#1B7A9C', 'simbolo'),
    ('q2-o2', 2, 2, '(2)', 2, '#1B97BC', 'subindice'),
    ('q2-o3', 2, 3, 'N', 3, '#95A5A6', 'distractor'),
    ('q2-o4', 2, 4, '(3)', 4, '#95A5A6', 'distractor'),
    ('q3-o1', 3, 1, 'Cloruro', 1, '#1B7A9C', 'nombre'),
    ('q3-o2', 3, 2, 'sodio', 2, '#1B97BC', 'nombre'),
    ('q3-o3', 3, 3, 'Óxido', 3, '#95A5A6', 'distractor'),
    ('q3-o4', 3, 4, 'potasio', 4, '#95A5A6', 'distractor'),
    ('q4-o1', 4, 1, 'núcleo', 1, '#1B7A9C', 'concepto'),
    ('q4-o2', 4, 2, 'protones', 2, '#1B97BC', 'particula'),
    ('q4-o3', 4, 3, 'neutrones', 3, '#3BA8AF', 'particula'),
    ('q4-o4', 4, 4, 'electrones', 4, '#1BC4D4', 'particula'),
    ('q4-o5', 4, 5, 'energía', 5, '#2BA5B9', 'concepto'),
    ('q4-o6', 4, 6, 'moléculas', 6, '#95A5A6', 'distractor'),
    ('q4-o7', 4, 7, 'iones', 7, '#95A5A6', 'distractor'),
    ('q5-o1', 5, 1, 'S', 1, '#1B7A9C', 'simbolo'),
    ('q5-o2', 5, 2, 'O', 2, '#1B97BC', 'simbolo'),
    ('q5-o3', 5, 3, '(4)', 3, '#3BA8AF', 'subindice'),
    ('q5-o4', 5, 4, 'N', 4, '#95A5A6', 'distractor'),
    ('q5-o5', 5, 5, '(3)', 5, '#95A5A6', 'distractor'),
    ('q6-o1', 6, 1, 'Óxido', 1, '#1B7A9C', 'nombre'),
    ('q6-o2', 6, 2, 'hierro', 2, '#1B97BC', 'nombre'),
    ('q6-o3', 6, 3, 'Hidróxido', 3, '#95A5A6', 'distractor'),
    ('q6-o4', 6, 4, 'cobre', 4, '#95A5A6', 'distractor');

-- ========== Drag & drop: cuatro parejas fórmula/nombre por tema ==========

INSERT INTO formulas (id, text, color_hex) VALUES
    (1, 'O(2)', '#FF6B6B'),
    (2, 'N(2)', '#4A90E2'),
    (3, 'Fe', '#8B7355'),
    (4, 'He', '#9B59B6'),
    (5, 'H(2)O', '#1B7A9C'),
    (6, 'CO(2)', '#E74C3C'),
    (7, 'NaCl', '#F39C12'),
    (8, 'C(6)H(12)O(6)', '#1BC4D4'),
    (9, 'CH(4)', '#4A4A4A'),
    (10, 'C(2)H(6)', '#5A5A5A'),
    (11, 'C(3)H(8)', '#6A6A6A'),
    (12, 'C(2)H(5)OH', '#9B59B6');

INSERT INTO formula_names (id, name, correct_formula_id) VALUES
    (1, 'Oxígeno', 1),
    (2, 'Nitrógeno', 2),
    (3, 'Hierro', 3),
    (4, 'Helio', 4),
    (5, 'Agua', 5),
    (6, 'Dióxido de carbono', 6),
    (7, 'Cloruro de sodio', 7),
    (8, 'Glucosa', 8),
    (9, 'Metano', 9),
    (10, 'Etano', 10),
    (11, 'Propano', 11),
    (12, 'Etanol', 12);

INSERT INTO dragdrop_collections (id, course_id, topic_id, name, description) VALUES
    (1, '2-eso', 'tabla-periodica', 'Elementos', 'Une cada elemento o molécula con su nombre'),
    (2, '3-eso', 'quimica-basica', 'Sustancias cotidianas', 'Une cada fórmula con el nombre de la sustancia'),
    (3, '4-eso', 'quimica-organica', 'Hidrocarburos y alcoholes', 'Une cada fórmula con el compuesto orgánico');

INSERT INTO dragdrop_items (collection_id, formula_id, name_id, order_index) VALUES
    (1, 1, 1, 1), (1, 2, 2, 2), (1, 3, 3, 3), (1, 4, 4, 4),
    (2, 5, 5, 1), (2, 6, 6, 2), (2, 7, 7, 3), (2, 8, 8, 4),
    (3, 9, 9, 1), (3, 10, 10, 2), (3, 11, 11, 3), (3, 12, 12, 4);

-- ========== Carrera contra el tiempo (correct_answer: 'left' o 'right') ==========

INSERT INTO timerace_questions (question, option_left, option_right, correct_answer) VALUES
    ('¿Cuál es el símbolo químico del sodio?', 'Na', 'S', 'left'),
    ('¿Cuál es un gas noble?', 'Cloro', 'Neón', 'right'),
    ('¿Cuál es la fórmula del agua?', 'H₂O', 'H₂O₂', 'left'),
    ('¿Qué partícula tiene carga positiva?', 'Electrón', 'Protón', 'right'),
    ('¿Cuál es un no metal?', 'Hierro', 'Azufre', 'right'),
    ('¿Qué elemento tiene número atómico 6?', 'Nitrógeno', 'Carbono', 'right'),
    ('¿Cuál es el símbolo del potasio?', 'K', 'P', 'left'),
    ('¿Qué es el NaCl?', 'Cloruro de sodio', 'Hidróxido de sodio', 'left'),
    ('¿Cuál es ácido?', 'Zumo de limón', 'Lejía', 'left'),
    ('¿Qué gas es el más abundante en el aire?', 'Oxígeno', 'Nitrógeno', 'right'),
    ('¿Cuál es la fórmula del dióxido de carbono?', 'CO', 'CO₂', 'right'),
    ('¿Qué elemento es un halógeno?', 'Flúor', 'Sodio', 'left'),
    ('¿Cuál es el símbolo del hierro?', 'Hi', 'Fe', 'right'),
    ('¿A qué temperatura funde el hielo a 1 atm?', '0 °C', '100 °C', 'left'),
    ('¿Qué enlace une los átomos del H₂O?', 'Iónico', 'Covalente', 'right'),
    ('¿Cuál es el símbolo del oro?', 'Ag', 'Au', 'right'),
    ('¿Cuál es la fórmula del metano?', 'CH₄', 'C₂H₆', 'left'),
    ('¿Qué elemento tiene número atómico 1?', 'Helio', 'Hidrógeno', 'right'),
    ('¿Cuál es gas a temperatura ambiente?', 'Mercurio', 'Oxígeno', 'right'),
    ('¿Qué pH tiene una disolución básica?', 'Mayor que 7', 'Menor que 7', 'left'),
    ('¿Cuál es el símbolo de la plata?', 'Pt', 'Ag', 'right'),
    ('¿Qué elemento es un metal alcalino?', 'Litio', 'Calcio', 'left'),
    ('¿Cuál es la fórmula del amoníaco?', 'NH₃', 'NO₂', 'left'),
    ('¿Cuántos electrones caben en la primera capa?', '2', '8', 'left');

-- ========== Resultados ==========

INSERT INTO quiz_results (user_id, course_id, topic_id, score, total_questions, correct_answers, hints_used,
                          time_spent_seconds, created_at) VALUES
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01', '3-eso', 'compuestos-basicos', 75, 4, 3, 1, 95, '2025-10-06 17:10:00+02'),
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01', '4-eso', 'reacciones-quimicas', 100, 4, 4, 0, 120, '2025-10-09 18:00:00+02'),
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e02', '3-eso', 'compuestos-basicos', 50, 4, 2, 2, 140, '2025-10-07 16:40:00+02');

INSERT INTO lesson_results (user_id, course_id, topic_id, score, total_questions, correct_answers, time_spent_seconds,
                            created_at) VALUES
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01', '3-eso', 'compuestos-basicos', 100, 3, 3, 210, '2025-10-07 18:00:00+02'),
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e02', '3-eso', 'compuestos-basicos', 66, 3, 2, 260, '2025-10-08 16:30:00+02');

INSERT INTO dragdrop_results (user_id, collection_id, score, total_matches, correct_matches, attempts,
                              time_spent_seconds, created_at) VALUES
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01', 2, 100, 4, 4, 1, 48, '2025-10-08 17:45:00+02'),
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e02', 2, 75, 4, 3, 2, 75, '2025-10-08 16:50:00+02');

INSERT INTO timerace_results (user_id, questions_answered, correct_answers, time_elapsed, accuracy, created_at) VALUES
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01', 14, 12, 60, 85.71429, '2025-10-09 18:10:00+02'),
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e02', 10, 6, 60, 60.0, '2025-10-08 17:00:00+02');

INSERT INTO periodic_table_results (user_id, difficulty, correct_answers, total_attempts, accuracy, created_at) VALUES
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01', 'EASY', 18, 22, 81.81818, '2025-10-09 18:20:00+02'),
    ('5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e02', 'EASY', 14, 24, 58.333332, '2025-10-08 17:05:00+02');

-- Las filas con id fijo no avanzan las secuencias de identidad: se ponen tras el mayor id.
DO $$
DECLARE
    t text;
BEGIN
    FOREACH t IN ARRAY ARRAY['quiz_questions', 'lesson_questions', 'formulas', 'formula_names', 'dragdrop_collections'] LOOP
        EXECUTE format('SELECT setval(pg_get_serial_sequence(%L, ''id''), max(id)) FROM %I', t, t);
    END LOOP;
END $$;
