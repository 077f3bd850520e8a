-- Rankings del perfil (StatsRepository, por RPC). La precisión de un usuario es
-- aciertos / ejercicios * 100 en real, como la calcula la app:
--   quiz_results y lesson_results: correct_answers / total_questions
--   dragdrop_results: correct_matches / total_matches
--   timerace_results: correct_answers / questions_answered
--   periodic_table_results: correct_answers / total_attempts
-- Las posiciones empatadas comparten puesto: 1 + usuarios con precisión mayor.

-- Precisión de cada usuario en un juego ('quiz', 'lesson', 'dragdrop', 'timerace',
-- 'periodic_table') o en todos ellos si p_game es null.
create or replace function user_accuracies(p_game text)
returns table (user_id text, accuracy real)
language sql stable as $$
  select r.user_id,
         case when sum(r.total) > 0
              then sum(r.correct)::real / sum(r.total)::real * 100::real
              else 0::real end
  from (
    select user_id::text, correct_answers as correct, total_questions as total, 'quiz' as game from quiz_results
    union all select user_id::text, correct_answers, total_questions, 'lesson' from lesson_results
    union all select user_id::text, correct_matches, total_matches, 'dragdrop' from dragdrop_results
    union all select user_id::text, correct_answers, questions_answered, 'timerace' from timerace_results
    union all select user_id::text, correct_answers, total_attempts, 'periodic_table' from periodic_table_results
  ) r
  where p_game is null or r.game = p_game
  group by r.user_id
$$;

-- Posición del usuario entre todos los usuarios de su curso por precisión global
-- (los que no han jugado cuentan con 0).
create or replace function get_user_course_rank(p_user_id text, p_user_accuracy real)
returns table (rank_position bigint, total_users bigint, user_accuracy real)
language sql stable as $$
  select 1 + count(*) filter (where up.id::text <> p_user_id and coalesce(a.accuracy, 0) > p_user_accuracy),
         count(*),
         p_user_accuracy
  from user_profiles up
  left join user_accuracies(null) a on a.user_id = up.id::text
  where up.course_id = (select course_id from user_profiles where id::text = p_user_id)
$$;

-- Posición del usuario en un juego entre los usuarios del curso p_course_id que lo han jugado.
create or replace function get_user_game_rank(p_user_id text, p_course_id text, p_game text, p_user_accuracy real)
returns table (rank_position bigint, total_users bigint, user_accuracy real)
language sql stable as $$
  select 1 + count(*) filter (where a.accuracy > p_user_accuracy),
         1 + count(*),
         p_user_accuracy
  from user_accuracies(p_game) a
  join user_profiles up on up.id::text = a.user_id
  where up.course_id = p_course_id and a.user_id <> p_user_id
$$;
