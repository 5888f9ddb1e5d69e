package apiserver

import com.synoza.models.ApiFileUrl
import com.synoza.models.Company
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.News
import com.synoza.models.Payment
import com.synoza.models.TopicType
import com.synoza.models.branchesTree.Branch
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.models.learn.homeworks.HomeworkOne
import com.synoza.models.learn.homeworks.HomeworkStatus
import com.synoza.models.missionsTree.Mission
import com.synoza.models.trainings.Training
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/*
 * The seed file's shape (stubs/api-server/seed.json). Where the app's own model fits a seed entry
 * as it stands (company, branches, events, news, missions, payments, trainings) the seed holds that
 * model; the rest are the server's records, from which the answers are computed.
 */

@Serializable
class Seed(
    val company: Company,
    val subjects: List<SeedSubject>,
    val levels: List<SeedLevel>,
    val branches: List<Branch>,
    val decks: List<SeedDeck>,
    val words: List<SeedWord>,
    val videos: List<SeedVideo>,
    val exercises: List<SeedExercise>,
    val todos: List<SeedTodo>,
    val events: List<Event>,
    val news: List<News>,
    val missions: List<Mission>,
    /** Other learners of the company, shown among the leaders. */
    val students: List<Leader>,
    val users: List<SeedUser>,
)

@Serializable
class SeedSubject(
    val id: Int,
    val name: String,
    val description: String = "",
    val code: String = "",
    val type: TopicType = TopicType.UNKNOWN,
    val isRtl: Boolean = false,
    val hasDeckHelp: Boolean = false,
    /** Set for a subject sold separately. */
    val price: Float? = null,
)

/** A level is unlocked once the user has minPoints. */
@Serializable
class SeedLevel(val id: Int, val subjectId: Int, val name: String, val image: ApiFileUrl, val minPoints: Int)

/** A deck of a branch: its words, videos and exercises in order; prerequisite must be learned to open it. */
@Serializable
class SeedDeck(
    val id: Int,
    val branchId: Int,
    val name: String,
    val words: List<Int> = emptyList(),
    val videos: List<Int> = emptyList(),
    val exercises: List<Int> = emptyList(),
    val html: String = "",
    val pdf: ApiFileUrl? = null,
    val prerequisite: Int? = null,
    val available: Boolean = true,
    /** Minutes for an exam deck; its exercises are then its exam. */
    val examTime: Int? = null,
)

@Serializable
class SeedWord(
    val id: Int,
    val source: String,
    val translation: String,
    val transcription: String = "",
    val audio: ApiFileUrl? = null,
    val image: ApiFileUrl? = null,
    val phrase: Boolean = false,
)

/** file is what the Vimeo-style config plays for a Vimeo url. */
@Serializable
class SeedVideo(
    val id: Int,
    val url: String,
    val name: String,
    val type: Int = 1,
    val phrases: List<Int> = emptyList(),
    val file: String = "",
)

/** content is the exercise's data as the app decodes it (with its "type"); homeworkId for type 7. */
@Serializable
class SeedExercise(val id: Int, val content: JsonObject, val index: Int = 0, val homeworkId: Int? = null) {
    val type: Int get() = content["type"].toString().trim('"').toInt()
}

/** A homework given outside the decks; its homework carries the same id. code approves an answer. */
@Serializable
class SeedTodo(val id: Int, val question: ExerciseDataQuestion, val hasCode: Boolean = false, val code: String? = null)

/** A homework of a user: an answered type-7 exercise or to-do (status null: not sent yet). */
@Serializable
class SeedHomework(
    val id: Int,
    val status: HomeworkStatus? = null,
    val date: Long = 0,
    val byCode: Boolean = false,
    val teacherData: HomeworkOne.TeacherData? = null,
    val userData: HomeworkOne.UserData? = null,
)

@Serializable
class SeedUser(
    val id: Int,
    val name: String,
    val email: String,
    val phone: String = "",
    /** null: a partial account, invited and not registered yet. */
    val password: String? = null,
    val invitation: String = "",
    val subjectId: Int = -1,
    val isActive: Boolean = true,
    val isDemoMode: Boolean = false,
    val logging: Boolean = false,
    val points: Int = 0,
    val hours: Int = 0,
    val purchased: List<Int> = emptyList(),
    /** [wordId, deckId] pairs. */
    val learnedWords: List<List<Int>> = emptyList(),
    val learnedVideos: List<Int> = emptyList(),
    val learnedExercises: List<Int> = emptyList(),
    val interested: List<Int> = emptyList(),
    val payments: List<Payment> = emptyList(),
    val homeworks: List<SeedHomework> = emptyList(),
    val trainings: List<Training> = emptyList(),
)

/**
 * Seed text with its relative dates and base URL filled in: "@now+3d" (also h, m; or -) becomes the
 * epoch ms that far from now; "@month+1:5" day 5 (at noon) of the month after this one; "@base/" the
 * server's base URL.
 */
fun fillSeed(text: String, baseUrl: String, now: Long = System.currentTimeMillis()): String {
    val zone = ZoneId.systemDefault()
    return text.replace("@base/", baseUrl)
        .replace(Regex(""""@now([+-]\d+)([dhm])"""")) { m ->
            val unit = when (m.groupValues[2]) { "d" -> 86_400_000L; "h" -> 3_600_000L; else -> 60_000L }
            (now + m.groupValues[1].toLong() * unit).toString()
        }
        .replace(Regex(""""@month([+-]\d+):(\d+)"""")) { m ->
            val month = LocalDate.ofInstant(java.time.Instant.ofEpochMilli(now), zone).withDayOfMonth(1)
                .plusMonths(m.groupValues[1].toLong())
            val day = m.groupValues[2].toInt().coerceAtMost(month.lengthOfMonth())
            month.withDayOfMonth(day).atTime(LocalTime.NOON).atZone(zone).toInstant().toEpochMilli().toString()
        }
}
