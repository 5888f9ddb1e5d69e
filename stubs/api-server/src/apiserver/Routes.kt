/*
 * Builds the list of routes that ApiServer tries in order: each pairs an HTTP method with a path
 * pattern, where # becomes a group of digits, and a handler. The handler reads the call, checks it
 * against the in-memory State and the signed-in user, changes that user's records, and replies
 * with JSON of the app's own response types, or throws HttpError with a status.
 */
package apiserver

import com.synoza.api.requests.ChangeSubjectRequest
import com.synoza.api.requests.CheckEmailRequest
import com.synoza.api.requests.FirebaseTokensRequest
import com.synoza.api.requests.LoginRequest
import com.synoza.api.requests.PasswordResetRequest
import com.synoza.api.requests.RegistrationRequest
import com.synoza.api.requests.RequestEventRequest
import com.synoza.api.requests.RequestPasswordResetRequest
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.api.requests.SupportMessageRequest
import com.synoza.api.requests.TrainingWordsFinishRequest
import com.synoza.api.requests.TrainingWordsStartRequest
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.api.responses.CheckEmailResponse
import com.synoza.api.responses.CompanyResponse
import com.synoza.api.responses.EventInterestedResponse
import com.synoza.api.responses.ExerciseResponse
import com.synoza.api.responses.LevelsResponse
import com.synoza.api.responses.PostFileResponse
import com.synoza.api.responses.RequestEventResponse
import com.synoza.api.responses.SessionsResponse
import com.synoza.api.responses.TokenResponse
import com.synoza.api.responses.TrainingWordsStartResponse
import com.synoza.api.responses.VideosResponse
import com.synoza.api.responses.WordResponse
import com.synoza.models.Counts
import com.synoza.models.CountsItem
import com.synoza.models.Level
import com.synoza.models.Session
import com.synoza.models.UploadApiFile
import com.synoza.models.UserInfo
import com.synoza.models.branchesTree.DeckOne
import com.synoza.models.learn.UrlParser
import com.synoza.models.learn.Video
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.homeworks.HomeworkList
import com.synoza.models.learn.homeworks.HomeworkListObject
import com.synoza.models.learn.homeworks.HomeworkListPending
import com.synoza.models.learn.homeworks.HomeworkListPendingObject
import com.synoza.models.learn.homeworks.HomeworkOne
import com.synoza.models.learn.homeworks.HomeworkOneObject
import com.synoza.models.learn.homeworks.HomeworkPatch
import com.synoza.models.learn.homeworks.HomeworkStatus
import com.synoza.models.learn.homeworks.HomeworkTodo
import com.synoza.models.subjects.SubjectTree
import com.synoza.models.trainings.TrainingWord
import com.synoza.models.trainings.TrainingsBranch
import com.synoza.models.trainings.TrainingsCounts
import com.synoza.models.trainings.TrainingsCountsItem
import com.synoza.models.wordList.WordListBranch
import com.synoza.models.wordList.WordListDeck
import com.synoza.models.wordList.WordListWord
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import kotlinx.serialization.json.add
import models.ExerciseData
import java.io.File

private const val JSON = "application/json; charset=utf-8"
private val EMAIL = Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""")

inline fun <reified T> ok(value: T) = Reply(200, "application/json; charset=utf-8", json.encodeToString(value).toByteArray())

/** The answer of a call the app reads nothing from. */
private val done = Reply(200, JSON, "{}".toByteArray())

/** An empty answer, which the app's nullable calls read as null. */
private val nothing = Reply(204, JSON, ByteArray(0))

inline fun <reified T> Call.read(): T = try {
    json.decodeFromString(text())
} catch (e: SerializationException) {
    throw HttpError(400, "Bad request body: ${e.message}")
} catch (e: IllegalArgumentException) {
    throw HttpError(400, "Bad request body: ${e.message}")
}

/** An exercise's content passed on as the seed holds it, with its "type". */
@Serializable(with = RawContentSerializer::class)
class RawContent(val content: JsonObject) : ExerciseData {
    override val type: Int get() = content["type"]!!.jsonPrimitive.content.toInt()
}

object RawContentSerializer : KSerializer<RawContent> {
    override val descriptor = JsonObject.serializer().descriptor
    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: RawContent) =
        encoder.encodeSerializableValue(JsonObject.serializer(), value.content)
    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder) =
        RawContent(decoder.decodeSerializableValue(JsonObject.serializer()))
}

/** The calls of app.network.SynozaApi and the files, player config and checkout page the app loads. */
class Routes(private val s: State) {

    private val list = mutableListOf<Route>()

    private fun route(method: String, pattern: String, public: Boolean = false, handler: (Call) -> Reply) {
        list += Route(method, Regex(pattern.replace("#", """(\d+)""")), public, handler)
    }

    private fun <T> page(items: List<T>, c: Call): List<T> {
        val skip = c.queryInt("skip", 0)
        val limit = c.queryInt("limit", 20)
        if (skip < 0 || limit < 1) throw HttpError(400, "Bad skip or limit")
        return items.drop(skip).take(limit)
    }

    private fun password(p: String) { if (p.length < 6) throw HttpError(400, "The password must have at least 6 characters") }
    private fun email(e: String) { if (!EMAIL.matches(e.trim())) throw HttpError(400, "Invalid e-mail") }
    private fun token(u: User) = ok(TokenResponse(s.issueToken(u), u.id, u.subjectId))

    fun all(): List<Route> {
        account()
        learning()
        homework()
        trainings()
        events()
        files()
        return list
    }

    private fun account() {
        route("POST", "checkEmail", public = true) { c ->
            val email = c.read<CheckEmailRequest>().email.trim().also(::email)
            val u = s.userByEmail(email)
            val partial = u != null && u.password == null
            ok(CheckEmailResponse(u != null, partial, s.seed.company, u?.name.orEmpty(), partial,
                if (partial) u!!.invitation else ""))
        }
        route("POST", "login", public = true) { c ->
            val r = c.read<LoginRequest>()
            val u = s.userByEmail(r.email) ?: throw HttpError(404, "No account has this e-mail")
            if (u.password == null) throw HttpError(400, "Finish the registration first")
            if (u.password != r.password) throw HttpError(400, "Wrong password")
            token(u)
        }
        route("POST", "registration", public = true) { c ->
            val r = c.read<RegistrationRequest>()
            email(r.email)
            if (r.name.isBlank()) throw HttpError(400, "The name is required")
            password(r.password)
            val existing = s.userByEmail(r.email)
            val u = when {
                existing == null -> User(SeedUser(s.newId(), r.name.trim(), r.email.trim(), password = r.password)).also(s::add)
                existing.password != null -> throw HttpError(409, "This e-mail is already registered")
                existing.invitation != r.invitedToken -> throw HttpError(400, "The invitation is not valid")
                else -> existing.also { it.name = r.name.trim(); it.password = r.password }
            }
            token(u)
        }
        route("POST", "passwordReset", public = true) { c ->
            val u = s.userByEmail(c.read<RequestPasswordResetRequest>().email) ?: throw HttpError(404, "No account has this e-mail")
            if (u.password == null) throw HttpError(400, "Finish the registration first")
            val token = java.util.UUID.randomUUID().toString()
            s.resetTokens[token] = u.id
            println("api-server: password reset e-mail to ${u.email}, token $token")
            done
        }
        route("POST", "passwordResetApi", public = true) { c ->
            val r = c.read<PasswordResetRequest>()
            password(r.password)
            val id = s.resetTokens.remove(r.token) ?: throw HttpError(400, "The reset link is not valid or was used")
            s.users.first { it.id == id }.password = r.password
            done
        }
        route("GET", "userInfo") { c ->
            val u = c.me
            ok(UserInfo(u.id, u.name, u.email, u.phone, s.subjectOf(u), u.logging, u.isActive, u.isDemoMode))
        }
        route("PUT", "userInfoEdit") { c ->
            val r = c.read<UserInfoEditRequest>()
            val u = c.me
            if (r.name == null && r.email == null && r.newPassword == null) throw HttpError(400, "Nothing to change")
            if (r.name?.isBlank() == true) throw HttpError(400, "The name is required")
            r.email?.let { e ->
                email(e)
                if (e.trim().equals(u.email, ignoreCase = true)) throw HttpError(400, "This is your current e-mail")
                if (s.userByEmail(e) != null) throw HttpError(409, "This e-mail is already registered")
            }
            r.newPassword?.let {
                if (r.oldPassword != u.password) throw HttpError(400, "The current password is wrong")
                password(it)
            }
            r.name?.let { u.name = it.trim() }
            r.email?.let { u.email = it.trim() }
            r.newPassword?.let { u.password = it }
            token(u)
        }
        route("GET", "company") { c ->
            val u = c.me
            ok(CompanyResponse(s.seed.company, s.seed.subjects.map {
                val paid = it.price != null
                SubjectTree(it.id, it.name, it.description, it.code, it.price,
                    if (paid) it.id in u.purchased else null,
                    if (paid) s.subjectPercent(u, it.id) else null,
                    if (paid) s.hasAccess(u, it.id) else null)
            }))
        }
        route("POST", "changeSubject") { c ->
            val id = c.read<ChangeSubjectRequest>().subjectId
            val u = c.me
            s.subject(id) ?: throw HttpError(404, "No subject $id")
            if (!s.hasAccess(u, id)) throw HttpError(402, "This subject has to be purchased first")
            u.subjectId = id
            u.currentDeck = null
            token(u)
        }
        route("PATCH", "firebaseTokens") { c ->
            val token = c.read<FirebaseTokensRequest>().token
            if (token.isBlank()) throw HttpError(400, "Empty token")
            if (token !in c.me.firebaseTokens) c.me.firebaseTokens += token
            done
        }
        route("POST", "supportMessage") { c ->
            val r = c.read<SupportMessageRequest>()
            if (r.message.isBlank()) throw HttpError(400, "The message is empty")
            c.me.supportMessages += r.subject to r.message
            done
        }
        route("POST", "sessions") { c ->
            val sessions = c.read<List<Session>>()
            if (sessions.any { it.end < it.start }) throw HttpError(400, "A session ends before it starts")
            c.me.sessions += sessions
            ok(SessionsResponse(sessions.size))
        }
        route("GET", "counts") { c ->
            val u = c.me
            val learnedIds = u.learnedWords.map { it.first }.toSet()
            val (phrases, words) = subjectWords(u).map { s.word(it) }.partition { it.phrase }
            val missions = s.seed.missions
            ok(Counts(u.id, u.points,
                CountsItem(words.size, words.count { it.id in learnedIds }),
                CountsItem(phrases.size, phrases.count { it.id in learnedIds }),
                CountsItem(missions.size, missions.count { s.missionDone(u, it) }),
                u.hours + s.sessionHours(u), u.payments.size,
                s.leaders().indexOfFirst { it.id == u.id } + 1, s.seed.news.size,
                s.seed.events.count { it.date > System.currentTimeMillis() }))
        }
        route("GET", "leaders") { ok(s.leaders()) }
        route("GET", "news") { ok(s.seed.news) }
        route("GET", "missionsTree") { c -> ok(s.seed.missions.map { s.missionOf(c.me, it) }) }
        route("GET", "payments") { c -> ok(c.me.payments.toList()) }
        route("POST", "upload/([^/]+)") { c ->
            val (name, bytes) = c.filePart()
            val path = "uploads/${c.params[0]}/${s.newId()}-${name.replace(Regex("""[^\w.-]"""), "_")}"
            File(s.uploadDir, path.removePrefix("uploads/")).apply { parentFile.mkdirs() }.writeBytes(bytes)
            c.me.uploads += path
            ok(PostFileResponse(UploadApiFile(name, path)))
        }
    }

    private fun subjectWords(u: User) = s.decks(u).flatMap { d -> d.words + d.videos.flatMap { s.video(it).phrases } }.distinct()

    private fun learning() {
        route("GET", "levels") { c ->
            val u = c.me
            val levels = s.levels(u)
            ok(LevelsResponse(levels.mapIndexed { i, l ->
                val max = levels.getOrNull(i + 1)?.minPoints ?: (l.minPoints + 500)
                Level(l.id, l.name, l.image, s.levelUnlocked(u, l.id), u.points.coerceAtMost(max), max)
            }))
        }
        route("GET", "branchesTree") { c -> ok(s.branches(c.me).map { s.branchOf(c.me, it) }) }
        route("GET", "branches/#") { c ->
            val b = s.branches(c.me).firstOrNull { it.id == c.int(0) } ?: throw HttpError(404, "No branch ${c.int(0)}")
            ok(s.branchOf(c.me, b))
        }
        route("PATCH", "rating/branch/#/(-?\\d+)") { c ->
            val rating = c.int(1)
            if (rating !in 1..3) throw HttpError(400, "A rating is 1, 2 or 3")
            val b = s.branches(c.me).firstOrNull { it.id == c.int(0) } ?: throw HttpError(404, "No branch ${c.int(0)}")
            c.me.ratings[b.id] = rating
            done
        }
        route("GET", "wordList") { c ->
            val u = c.me
            fun entry(id: Int, d: SeedDeck) = WordListWord(id, s.word(id).source, d.id, (id to d.id) in u.learnedWords, deckName = d.name)
            ok(s.branches(u).map { b ->
                WordListBranch(b.id, b.name, s.decksOf(b).map { d ->
                    WordListDeck(d.id, d.name, d.words.map { id ->
                        entry(id, d).copy(decks = s.decks(u).filter { id in it.words }.map { entry(id, it) })
                    })
                })
            })
        }
        route("GET", "decks/#") { c ->
            val u = c.me
            val d = s.userDeck(u, c.int(0))
            u.currentDeck = d.id
            ok(DeckOne(d.id, d.name, d.branchId, s.deckAvailable(u, d), s.deckUnlocked(u, d), s.deckPercent(u, d),
                DeckOne.Count(d.videos.size), DeckOne.Theory(d.html, d.pdf), DeckOne.Count(d.words.size),
                DeckOne.Count(d.exercises.size), s.deckExam(u, d)))
        }

        // words: a deck's words in order; phrases of its videos are words of the deck too
        fun phrases(d: SeedDeck) = d.videos.flatMap { s.video(it).phrases }
        fun wordReply(u: User, d: SeedDeck, id: Int, rewards: com.synoza.models.Rewards? = null,
                      next: Int? = d.words.getOrNull(d.words.indexOf(id) + 1)) =
            ok(WordResponse(s.learnDeck(u, d, Kind.WORDS), s.wordOf(u, s.word(id), d.id), next,
                d.words.indexOf(id).let { if (it > 0) d.words[it - 1] else null }, rewards))
        fun deckWord(c: Call): Pair<SeedDeck, Int> {
            val d = s.userDeck(c.me, c.int(1))
            if (c.int(0) !in d.words && c.int(0) !in phrases(d)) throw HttpError(404, "No word ${c.int(0)} in deck ${d.id}")
            return d to c.int(0)
        }
        fun step(list: List<Int>, id: Int, by: Int): Int {
            val i = list.indexOf(id)
            if (i < 0) throw HttpError(404, "No item $id here")
            return list[(i + by).mod(list.size)]
        }
        route("GET", "words/random/#") { c ->
            val u = c.me
            val d = s.userDeck(u, c.int(0))
            if (d.words.isEmpty()) throw HttpError(404, "This deck has no words")
            wordReply(u, d, d.words.filter { (it to d.id) !in u.learnedWords }.randomOrNull() ?: d.words.random())
        }
        route("GET", "words/#/#") { c -> deckWord(c).let { (d, id) -> wordReply(c.me, d, id) } }
        route("GET", "words/#/#/previous") { c -> deckWord(c).let { (d, id) -> wordReply(c.me, d, step(d.words, id, -1)) } }
        route("GET", "words/#/#/next") { c -> deckWord(c).let { (d, id) -> wordReply(c.me, d, step(d.words, id, 1)) } }
        route("PATCH", "words/#/#") { c ->
            val u = c.me
            val (d, id) = deckWord(c)
            val r = c.read<ResourceSendRequest>()
            if (!s.deckUnlocked(u, d)) throw HttpError(400, "This deck is not open yet")
            val isWord = id in d.words
            val rewards = if (!r.learned) null else s.learn(u, d, if (isWord) Kind.WORDS else null, Kind.WORDS.points) {
                u.learnedWords.add(id to d.id)
            }
            // the next word to learn after this one, none once all are learned
            val i = d.words.indexOf(id)
            val next = if (!isWord) null else (d.words.drop(i + 1) + d.words.take(i))
                .firstOrNull { (it to d.id) !in u.learnedWords }
            wordReply(u, d, id, rewards, next)
        }

        fun videosReply(u: User, d: SeedDeck, rewards: com.synoza.models.Rewards? = null) =
            ok(VideosResponse(s.learnDeck(u, d, Kind.VIDEOS), d.videos.map { s.video(it) }.map { v ->
                Video(v.id, v.url, v.name, v.type, v.id in u.learnedVideos, v.id in u.learnedVideos,
                    v.phrases.map { s.wordOf(u, s.word(it), d.id) })
            }, rewards))
        route("GET", "videos/list/#") { c -> videosReply(c.me, s.userDeck(c.me, c.int(0))) }
        route("PATCH", "videos/#/#") { c ->
            val u = c.me
            val d = s.userDeck(u, c.int(1))
            val id = c.int(0)
            if (id !in d.videos) throw HttpError(404, "No video $id in deck ${d.id}")
            val r = c.read<ResourceSendRequest>()
            if (!s.deckUnlocked(u, d)) throw HttpError(400, "This deck is not open yet")
            videosReply(u, d, if (!r.learned) null else s.learn(u, d, Kind.VIDEOS, Kind.VIDEOS.points) { u.learnedVideos.add(id) })
        }

        fun exerciseReply(u: User, d: SeedDeck, id: Int, rewards: com.synoza.models.Rewards? = null): Reply {
            val e = s.exercise(id)
            // a type-7 exercise's homework, once sent, as the homework screen gets it
            val homework = e.homeworkId?.let { u.homeworks[it] }?.takeIf { it.status != null }?.let { h -> HomeworkOne(h.id, h.status!!,
                h.date, h.byCode, h.teacherData, h.userData, HomeworkOne.ExerciseData(s.question(e.content))) }
            return ok(ExerciseResponse(s.learnDeck(u, d, Kind.EXERCISES),
                Exercise<ExerciseData>(e.id, RawContent(e.content), e.index, !s.deckUnlocked(u, d),
                    e.id in u.learnedExercises, d.id in u.examFinished, d.examTime != null, e.homeworkId, homework), rewards))
        }
        fun deckExercise(c: Call): Pair<SeedDeck, Int> {
            val d = s.userDeck(c.me, c.int(1))
            if (c.int(0) !in d.exercises) throw HttpError(404, "No exercise ${c.int(0)} in deck ${d.id}")
            return d to c.int(0)
        }
        route("GET", "exercises/random/#") { c ->
            val u = c.me
            val d = s.userDeck(u, c.int(0))
            if (d.exercises.isEmpty()) throw HttpError(404, "This deck has no exercises")
            // the deck's current exercise: the first one not answered yet, else any
            exerciseReply(u, d, d.exercises.firstOrNull { it !in u.learnedExercises && it !in u.answers } ?: d.exercises.random())
        }
        route("GET", "exercises/#/#") { c -> deckExercise(c).let { (d, id) -> exerciseReply(c.me, d, id) } }
        route("GET", "exercises/#/#/previous") { c -> deckExercise(c).let { (d, id) -> exerciseReply(c.me, d, step(d.exercises, id, -1)) } }
        route("GET", "exercises/#/#/next") { c -> deckExercise(c).let { (d, id) -> exerciseReply(c.me, d, step(d.exercises, id, 1)) } }
        route("PATCH", "exercises/#/#") { c ->
            val u = c.me
            val (d, id) = deckExercise(c)
            val r = c.read<ResourceSendRequest>()
            if (!s.deckUnlocked(u, d)) throw HttpError(400, "This deck is not open yet")
            if (d.id in u.examFinished) throw HttpError(400, "The exam is over")
            val now = System.currentTimeMillis()
            if (d.examTime != null) u.examStarted.putIfAbsent(d.id, now)
            u.answers[id] = r
            val rewards = if (!r.learned) null else s.learn(u, d, Kind.EXERCISES, Kind.EXERCISES.points) { u.learnedExercises.add(id) }
            if (d.examTime != null && d.exercises.all { it in u.answers }) u.examFinished[d.id] = now
            exerciseReply(u, d, id, rewards)
        }
    }

    private fun homework() {
        fun exerciseOf(homeworkId: Int) = s.seed.exercises.firstOrNull { it.homeworkId == homeworkId }
        fun deckOf(e: SeedExercise) = s.seed.decks.first { e.id in it.exercises }
        fun todo(id: Int) = s.seed.todos.firstOrNull { it.id == id }
        fun one(h: SeedHomework) = HomeworkOne(h.id, h.status!!, h.date, h.byCode, h.teacherData, h.userData,
            exerciseOf(h.id)?.let { HomeworkOne.ExerciseData(s.question(it.content)) }
                ?: todo(h.id)!!.let { HomeworkOne.HomeworkTodoData(it.question, it.hasCode) })
        fun submit(c: Call, id: Int, p: HomeworkPatch): Reply {
            val u = c.me
            val h = u.homeworks[id] ?: throw HttpError(404, "No homework $id")
            if (h.status == HomeworkStatus.APPROVED || h.status == HomeworkStatus.NOT_APPROVED)
                throw HttpError(400, "This homework is closed")
            val byCode = !p.passCode.isNullOrBlank()
            if (byCode && p.passCode!!.trim() != (todo(id)?.code ?: exerciseOf(id)?.content?.get("code")?.jsonPrimitive?.content))
                throw HttpError(400, "Wrong pass code")
            if (!byCode && p.text.isNullOrBlank() && p.photos.isEmpty() && p.audio == null) throw HttpError(400, "The answer is empty")
            if (p.photos.size > 5) throw HttpError(400, "At most 5 photos")
            // the files the user uploaded, or the ones this server serves itself (files/…)
            (p.photos + listOfNotNull(p.audio)).forEach { if (it.path !in u.uploads && !(it.path.startsWith("files/") &&
                ".." !in it.path && File(s.home, it.path).isFile)) throw HttpError(400, "Unknown file ${it.path}") }
            val answer = HomeworkOne.UserData(p.text.orEmpty(), p.photos.map { s.fileUrl(it.path) }, p.audio?.let { s.fileUrl(it.path) })
            val sent = SeedHomework(id, if (byCode) HomeworkStatus.APPROVED else HomeworkStatus.WAIT_REVIEW,
                System.currentTimeMillis(), byCode, h.teacherData, answer)
            u.homeworks[id] = sent
            return if (c.query["returnObject"] == "false") nothing else ok(HomeworkOneObject(one(sent)))
        }
        route("GET", "homeworks") { c ->
            ok(HomeworkListObject(page(c.me.homeworks.values.filter { it.status != null }.sortedByDescending { it.date }, c).map { h ->
                HomeworkList(h.id, exerciseOf(h.id)?.let { HomeworkList.ExerciseData(deckOf(it).id, it.id) }
                    ?: HomeworkList.HomeworkTodoData(h.id))
            }))
        }
        route("GET", "homeworks/pending") { c ->
            val u = c.me
            val decks = s.decks(u).map { it.id }
            val pending = u.homeworks.values.filter { h -> h.status == null && (exerciseOf(h.id)?.let { deckOf(it).id in decks } ?: true) }
            ok(HomeworkListPendingObject(page(pending.sortedBy { it.id }, c).map { h ->
                val e = exerciseOf(h.id)
                if (e == null) HomeworkListPending(h.id, HomeworkListPending.PendingType.HOMEWORK_TODO, h.date,
                    HomeworkListPending.HomeworkTodoData(todo(h.id)!!.question))
                else {
                    val d = deckOf(e)
                    val b = s.branch(d.branchId)
                    val open = s.levelUnlocked(u, b.levelId)
                    HomeworkListPending(h.id, HomeworkListPending.PendingType.EXERCISE, h.date, HomeworkListPending.ExerciseData(
                        HomeworkListPending.Level(open, HomeworkListPending.Details(s.level(b.levelId).image.url)),
                        HomeworkListPending.Part(b.id, b.name, open), HomeworkListPending.Part(d.id, d.name, s.deckUnlocked(u, d)),
                        s.question(e.content), e.id))
                }
            }))
        }
        route("GET", "homeworks/#") { c ->
            val h = c.me.homeworks[c.int(0)] ?: throw HttpError(404, "No homework ${c.int(0)}")
            if (h.status == null) nothing else ok(HomeworkOneObject(one(h)))
        }
        route("PATCH", "homeworks/#") { c -> submit(c, c.int(0), c.read()) }
        route("GET", "homeworks_todo/#") { c ->
            val t = todo(c.int(0)) ?: throw HttpError(404, "No to-do ${c.int(0)}")
            val h = c.me.homeworks[t.id]
            ok(HomeworkTodo(t.id, h?.userData?.text.orEmpty(), h?.userData?.let { it.photos.firstOrNull() ?: it.audio },
                h?.status == HomeworkStatus.APPROVED || h?.status == HomeworkStatus.NOT_APPROVED))
        }
        route("POST", "homeworks_todo/#") { c ->
            todo(c.int(0)) ?: throw HttpError(404, "No to-do ${c.int(0)}")
            submit(c, c.int(0), c.read())
        }
    }

    private fun trainings() {
        fun words(b: com.synoza.models.branchesTree.Branch) =
            s.decksOf(b).flatMap { d -> d.words + d.videos.flatMap { s.video(it).phrases } }.distinct()
        route("GET", "trainings/words/counts") { c ->
            val u = c.me
            val learned = u.learnedWords.map { it.first }.toSet()
            fun item(phrase: Boolean) = subjectWords(u).filter { s.word(it).phrase == phrase && it in learned }.let { ids ->
                TrainingsCountsItem(ids.size, ids.count { it in u.trainedWords }, ids.count { it in u.knownWords })
            }
            ok(TrainingsCounts(item(false), item(true)))
        }
        route("GET", "trainings/words/branches") { c ->
            ok(s.branches(c.me).filter { words(it).isNotEmpty() }.map { s.branchOf(c.me, it) }
                .map { TrainingsBranch(it.id, it.name, it.levelName, it.levelColor) })
        }
        route("GET", "trainings/words") { c -> ok(page(c.me.trainings, c)) }
        route("POST", "trainings/words/start") { c ->
            val u = c.me
            val all = s.branches(u).filter { words(it).isNotEmpty() }
            val chosen = c.read<TrainingWordsStartRequest>().branches
                .map { id -> all.firstOrNull { it.id == id } ?: throw HttpError(404, "No branch $id to train") }.ifEmpty { all }
            val ids = chosen.flatMap { words(it) }.distinct()
            val learned = u.learnedWords.map { it.first }.toSet()
            // the words learned there, or all of them before any is learned
            val trained = ids.filter { it in learned }.ifEmpty { ids }
            if (trained.isEmpty()) throw HttpError(400, "No words to train")
            val id = s.newId()
            u.openTrainings[id] = chosen.map { it.id } to trained
            ok(TrainingWordsStartResponse(id, trained.map { s.word(it) }.map { TrainingWord(it.id, it.source, it.translation, it.phrase) }))
        }
        route("PATCH", "trainings/words/finish/#") { c ->
            val r = c.read<TrainingWordsFinishRequest>()
            s.finishTraining(c.me, c.int(0), r.wordsCount, r.phrasesCount, r.duration, r.learned)
            done
        }
    }

    private fun events() {
        route("GET", "events") { c -> ok(s.seed.events.sortedBy { it.date }.map { s.eventOf(c.me, it) }) }
        route("GET", "events/#") { c -> ok(s.eventOf(c.me, s.event(c.int(0)))) }
        route("PATCH", "events/#/interested") { c ->
            val e = s.event(c.int(0))
            val interested = c.me.interested
            val now = if (e.id in interested) !interested.remove(e.id) else interested.add(e.id)
            ok(EventInterestedResponse(if (now) "You are interested in \"${e.name}\"" else "You are no longer interested in \"${e.name}\""))
        }
        route("POST", "events/request") { c ->
            val r = c.read<RequestEventRequest>()
            val d = s.userDeck(c.me, r.value)
            c.me.eventRequests += r.event to d.id
            val count = s.users.sumOf { u -> u.eventRequests.count { it.second == d.id } }
            ok(RequestEventResponse("Your request for an event on \"${d.name}\" is sent ($count so far)"))
        }
        // the checkout page of a billing service, which the app opens with its token: it answers unpaid
        route("GET", "pay/(event|payment)/#") { c ->
            val u = c.me
            val payment = if (c.params[0] == "event") {
                val e = s.eventOf(u, s.event(c.int(1)))
                if (e.price <= 0f) throw HttpError(400, "\"${e.name}\" is free")
                if (e.isPaid) throw HttpError(400, "\"${e.name}\" is paid already")
                s.pendingPayment(u, e)
            } else u.payments.firstOrNull { it.id == c.int(1) } ?: throw HttpError(404, "No payment ${c.int(1)}")
            val html = """<!DOCTYPE html><html><head><meta charset="utf-8"><title>Checkout</title></head><body>
                |<h1>${payment.name}</h1><p>${payment.formatPrice()} ${payment.currency.uppercase()}</p>
                |<p id="status">${payment.status}: not paid</p>
                |<p><a href="https://app.example/cancel">Cancel</a></p></body></html>""".trimMargin()
            Reply(200, "text/html; charset=utf-8", html.toByteArray())
        }
    }

    private fun files() {
        val types = mapOf("png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "mp3" to "audio/mpeg",
            "m4a" to "audio/mp4", "mp4" to "video/mp4", "pdf" to "application/pdf", "txt" to "text/plain")
        fun serve(dir: File, path: String): Reply {
            val file = File(dir, path)
            if (".." in path || !file.isFile) throw HttpError(404, "No file $path")
            return Reply(200, types[file.extension.lowercase()] ?: "application/octet-stream", file.readBytes())
        }
        route("GET", "files/(.+)", public = true) { c -> serve(File(s.home, "files"), c.params[0]) }
        route("GET", "uploads/(.+)", public = true) { c -> serve(s.uploadDir, c.params[0]) }
        // the video host's player config, as VimeoLoader reads it: the streams of a seeded Vimeo video
        fun vimeo(c: Call) = s.seed.videos.firstOrNull { UrlParser(it.url).vimeo?.id == c.params[0] } ?: throw HttpError(404, "No video ${c.params[0]}")
        route("GET", "vimeo/video/#/config", public = true) { c ->
            val v = vimeo(c)
            val stream = s.baseUrl + v.file
            Reply(200, JSON, buildJsonObject {
                putJsonObject("video") {
                    put("id", c.int(0)); put("title", v.name)
                    putJsonObject("thumbs") { put("base", s.baseUrl + "files/image.png") }
                }
                putJsonObject("request") {
                    putJsonObject("files") {
                        putJsonArray("progressive") {
                            add(buildJsonObject { put("url", stream); put("quality", "360p"); put("mime", "video/mp4") })
                        }
                        putJsonObject("hls") {
                            put("default_cdn", "local")
                            putJsonObject("cdns") { putJsonObject("local") { put("url", s.baseUrl + "vimeo/video/${c.params[0]}/playlist.m3u8") } }
                        }
                    }
                }
            }.toString().toByteArray())
        }
        // its HLS stream: a media playlist of one segment, the video's (fragmented MP4) file, as long as its movie header says
        route("GET", "vimeo/video/#/playlist.m3u8", public = true) { c ->
            val file = vimeo(c).file
            val mp4 = java.nio.ByteBuffer.wrap(File(s.home, file).readBytes())
            val mvhd = String(mp4.array(), Charsets.ISO_8859_1).indexOf("mvhd")
            val seconds = mp4.getInt(mvhd + 20).toDouble() / mp4.getInt(mvhd + 16)
            Reply(200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:${Math.ceil(seconds).toInt()}\n" +
                "#EXTINF:$seconds,\n${s.baseUrl}$file\n#EXT-X-ENDLIST\n").toByteArray())
        }
    }
}

/** The file of a multipart body: its name and bytes. */
fun Call.filePart(): Pair<String, ByteArray> {
    val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
    if (boundary.isEmpty()) throw HttpError(400, "Not a multipart body")
    val text = String(body, Charsets.ISO_8859_1)
    for (part in text.split("--$boundary")) {
        val end = part.indexOf("\r\n\r\n")
        if (end < 0) continue
        val name = Regex("filename=\"([^\"]*)\"").find(part.substring(0, end))?.groupValues?.get(1) ?: continue
        return name.ifEmpty { "file" } to part.substring(end + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }
    throw HttpError(400, "No file in the body")
}
