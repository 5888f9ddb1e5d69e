package apiserver

import com.synoza.api.requests.ResourceSendRequest
import com.synoza.models.ApiFileUrl
import com.synoza.models.Event
import com.synoza.models.LargeReward
import com.synoza.models.LargeRewardItem
import com.synoza.models.LearnScope
import com.synoza.models.LinkType
import com.synoza.models.MediumReward
import com.synoza.models.NavigationAction
import com.synoza.models.NextLevelReward
import com.synoza.models.Payment
import com.synoza.models.PaymentStatus
import com.synoza.models.RewardType
import com.synoza.models.Rewards
import com.synoza.models.Session
import com.synoza.models.SmallReward
import com.synoza.models.Subject
import com.synoza.models.branchesTree.Branch
import com.synoza.models.branchesTree.DeckExam
import com.synoza.models.branchesTree.DeckList
import com.synoza.models.branchesTree.ExamStatus
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.LearnedInDeck
import com.synoza.models.learn.Word
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.models.learn.homeworks.HomeworkStatus
import com.synoza.models.trainings.Training
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.nio.file.Files
import java.util.UUID

/** The answers' JSON, configured as the app's client decodes it (app.network.JsonConfigurator). */
val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

/** What each content kind of a deck is worth, in points, when learned. */
enum class Kind(val points: Int, val scope: LearnScope, val title: String) {
    WORDS(5, LearnScope.LEARN_ALL_WORDS, "All words learned"),
    VIDEOS(10, LearnScope.LEARN_ALL_VIDEOS, "All videos learned"),
    EXERCISES(10, LearnScope.LEARN_ALL_EXERCISES, "All exercises learned"),
}

/** A user's account and everything the app's calls stored for them. */
class User(s: SeedUser) {
    val id = s.id
    var name = s.name
    var email = s.email
    val phone = s.phone
    var password = s.password
    val invitation = s.invitation
    var subjectId = s.subjectId
    val isActive = s.isActive
    val isDemoMode = s.isDemoMode
    val logging = s.logging
    var points = s.points
    val hours = s.hours
    val purchased = s.purchased.toMutableSet()
    val learnedWords = s.learnedWords.map { it[0] to it[1] }.toMutableSet()
    val learnedVideos = s.learnedVideos.toMutableSet()
    val learnedExercises = s.learnedExercises.toMutableSet()
    /** The last answer sent for each exercise. */
    val answers = mutableMapOf<Int, ResourceSendRequest>()
    val examStarted = mutableMapOf<Int, Long>()
    val examFinished = mutableMapOf<Int, Long>()
    val ratings = mutableMapOf<Int, Int>()
    val interested = s.interested.toMutableSet()
    var currentDeck: Int? = null
    val payments = s.payments.toMutableList()
    val homeworks = s.homeworks.associateBy { it.id }.toMutableMap()
    val trainings = s.trainings.toMutableList()
    /** Started trainings not finished yet: id to the branch ids and word ids. */
    val openTrainings = mutableMapOf<Int, Pair<List<Int>, List<Int>>>()
    val trainedWords = mutableSetOf<Int>()
    val knownWords = mutableSetOf<Int>()
    val firebaseTokens = mutableListOf<String>()
    val sessions = mutableListOf<Session>()
    val supportMessages = mutableListOf<Pair<String, String>>()
    val eventRequests = mutableListOf<Pair<Int, Int>>()
    val uploads = mutableListOf<String>()
}

/** The server's state: the seed's content and users, changed by the app's calls. */
class State(val home: File) {
    val lock = Any()
    lateinit var baseUrl: String
    lateinit var seed: Seed
    val users = mutableListOf<User>()
    /** Issued tokens to user ids. */
    val tokens = mutableMapOf<String, Int>()
    /** Password-reset tokens (as a reset e-mail's link carries them) to user ids. */
    val resetTokens = mutableMapOf<String, Int>()
    val uploadDir: File = Files.createTempDirectory("api-server-uploads").toFile()
    private var nextId = 1000

    fun load(url: String) {
        baseUrl = url
        seed = json.decodeFromString(Seed.serializer(), fillSeed(File(home, "seed.json").readText(), url))
        seed.users.forEach { add(User(it)) }
    }

    /** Adds an account; every type-7 exercise and every to-do is a homework of it, not sent yet. */
    fun add(u: User) {
        (seed.exercises.mapNotNull { it.homeworkId } + seed.todos.map { it.id })
            .forEach { if (it !in u.homeworks) u.homeworks[it] = SeedHomework(it, date = System.currentTimeMillis()) }
        users += u
    }

    fun newId() = ++nextId

    fun errorReply(status: Int, message: String) = Reply(status, "application/json; charset=utf-8",
        buildJsonObject { put("statusCode", status); put("message", message) }.toString().toByteArray())

    // ---- accounts

    fun userByToken(header: String?): User? =
        tokens[header?.removePrefix("Bearer ")?.trim()]?.let { id -> users.first { it.id == id } }

    fun userByEmail(email: String) = users.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    fun issueToken(user: User): String = UUID.randomUUID().toString().also { tokens[it] = user.id }

    // ---- content lookups

    fun deck(id: Int) = seed.decks.firstOrNull { it.id == id } ?: throw HttpError(404, "No deck $id")
    fun branch(id: Int) = seed.branches.firstOrNull { it.id == id } ?: throw HttpError(404, "No branch $id")
    fun level(id: Int) = seed.levels.first { it.id == id }
    fun word(id: Int) = seed.words.firstOrNull { it.id == id } ?: throw HttpError(404, "No word $id")
    fun video(id: Int) = seed.videos.firstOrNull { it.id == id } ?: throw HttpError(404, "No video $id")
    fun exercise(id: Int) = seed.exercises.firstOrNull { it.id == id } ?: throw HttpError(404, "No exercise $id")
    fun event(id: Int) = seed.events.firstOrNull { it.id == id } ?: throw HttpError(404, "No event $id")
    fun subject(id: Int) = seed.subjects.firstOrNull { it.id == id }

    fun subjectOf(d: SeedDeck) = level(branch(d.branchId).levelId).subjectId
    fun levels(u: User) = seed.levels.filter { it.subjectId == u.subjectId }
    fun branches(u: User) = seed.branches.filter { b -> levels(u).any { it.id == b.levelId } }.sortedBy { it.order }
    fun decksOf(b: Branch) = seed.decks.filter { it.branchId == b.id }
    fun decks(u: User) = branches(u).flatMap { decksOf(it) }

    /** The deck asked for, which must belong to the user's subject. */
    fun userDeck(u: User, id: Int) = deck(id).also { if (subjectOf(it) != u.subjectId) throw HttpError(404, "No deck $id") }

    fun hasAccess(u: User, subjectId: Int) = subject(subjectId)?.let { it.price == null || it.id in u.purchased } == true

    fun subjectOf(u: User): Subject = subject(u.subjectId)?.let {
        val access = hasAccess(u, it.id)
        Subject(it.id, it.name, it.type, Subject.Language(it.code, it.isRtl), access, access && u.isActive, it.hasDeckHelp)
    } ?: Subject(id = -1, name = "")

    // ---- progress

    fun items(d: SeedDeck, kind: Kind) = when (kind) {
        Kind.WORDS -> d.words
        Kind.VIDEOS -> d.videos
        Kind.EXERCISES -> d.exercises
    }

    fun learned(u: User, d: SeedDeck, kind: Kind) = when (kind) {
        Kind.WORDS -> d.words.count { (it to d.id) in u.learnedWords }
        Kind.VIDEOS -> d.videos.count { it in u.learnedVideos }
        Kind.EXERCISES -> d.exercises.count { it in u.learnedExercises }
    }

    private fun percent(learned: Int, total: Int) = if (total == 0) 0f else learned * 100f / total

    fun deckPercent(u: User, d: SeedDeck) =
        percent(Kind.values().sumOf { learned(u, d, it) }, Kind.values().sumOf { items(d, it).size })

    fun branchPercent(u: User, b: Branch) = decksOf(b).let { decks ->
        percent(decks.sumOf { d -> Kind.values().sumOf { learned(u, d, it) } },
            decks.sumOf { d -> Kind.values().sumOf { items(d, it).size } })
    }

    fun subjectPercent(u: User, subjectId: Int) = seed.decks.filter { subjectOf(it) == subjectId }.let { decks ->
        percent(decks.sumOf { d -> Kind.values().sumOf { learned(u, d, it) } },
            decks.sumOf { d -> Kind.values().sumOf { items(d, it).size } })
    }

    fun levelUnlocked(u: User, levelId: Int) = u.points >= level(levelId).minPoints

    fun deckUnlocked(u: User, d: SeedDeck) = levelUnlocked(u, branch(d.branchId).levelId) &&
        (d.prerequisite == null || deckPercent(u, deck(d.prerequisite)) >= 100f)

    fun deckAvailable(u: User, d: SeedDeck) = d.available && hasAccess(u, subjectOf(d))

    // ---- exams: a deck with examTime; it starts with the first answer and ends when each exercise has one

    fun examStatus(u: User, d: SeedDeck): ExamStatus {
        if (d.id !in u.examStarted) return ExamStatus.NOT_STARTED
        if (d.id !in u.examFinished) return ExamStatus.STARTED
        if (d.exercises.any { exercise(it).type == 7 }) return ExamStatus.FINISHED_WAIT_HOMEWORK
        return if (examResult(u, d) >= 60) ExamStatus.FINISHED_PASSED else ExamStatus.FINISHED_NOT_PASSED
    }

    fun examResult(u: User, d: SeedDeck) = percent(learned(u, d, Kind.EXERCISES), d.exercises.size).toInt()

    fun deckExam(u: User, d: SeedDeck): DeckExam? {
        if (d.examTime == null) return null
        val finished = u.examFinished[d.id]
        return DeckExam(u.examStarted[d.id], finished, learned(u, d, Kind.EXERCISES), d.exercises.size, examStatus(u, d),
            d.exercises.count { exercise(it).type == 7 }, d.examTime,
            finished?.let { examResult(u, d) }, finished?.let { true })
    }

    fun learnDeck(u: User, d: SeedDeck, kind: Kind): LearnDeck {
        val learned = learned(u, d, kind)
        val total = items(d, kind).size
        val exam = if (d.examTime == null) null else LearnDeck.Exam(
            LearnDeck.State(d.id in u.examStarted, d.id in u.examFinished),
            if (d.id in u.examFinished) null else LearnDeck.Info(true),
            if (d.id in u.examFinished) examStatus(u, d) else null)
        return LearnDeck(d.id, d.prerequisite, deckUnlocked(u, d), percent(learned, total), learned, total, exam)
    }

    fun deckList(u: User, d: SeedDeck): DeckList {
        val percent = deckPercent(u, d)
        val unlocked = deckUnlocked(u, d)
        return DeckList(d.id, d.name, unlocked, if (!unlocked) 0 else if (percent >= 100f) 2 else 1, percent,
            deckExam(u, d), d.id == u.currentDeck, d.branchId,
            DeckList.Exercises(d.exercises.size, learned(u, d, Kind.EXERCISES)),
            d.exercises.isNotEmpty(), DeckList.Plan(d.exercises))
    }

    fun branchOf(u: User, b: Branch): Branch {
        val level = level(b.levelId)
        return b.copy(levelName = level.name, level = levels(u).indexOfFirst { it.id == level.id } + 1,
            isUnlocked = levelUnlocked(u, level.id), score = u.ratings[b.id] ?: 0, percent = branchPercent(u, b),
            decks = decksOf(b).map { deckList(u, it) }, hasPlan = decksOf(b).any { it.exercises.isNotEmpty() })
    }

    fun wordOf(u: User, w: SeedWord, deckId: Int): Word {
        val inDeck = (w.id to deckId) in u.learnedWords
        val anywhere = u.learnedWords.any { it.first == w.id }
        return Word(w.id, w.source, w.translation, w.transcription, w.audio, w.image, w.phrase,
            anywhere, anywhere, inDeck, LearnedInDeck(deckId, inDeck))
    }

    /**
     * Runs [change] (true when it learned something new) and computes the rewards it earned: its
     * points, the medium and large rewards when a kind of the deck, the deck or its branch became
     * fully learned, and the next level when the points unlock one, with a large reward (the app
     * shows the next level after a large reward's Next).
     */
    fun learn(u: User, d: SeedDeck, kind: Kind?, points: Int, change: () -> Boolean): Rewards? {
        val b = branch(d.branchId)
        val kindDone = { kind != null && items(d, kind).isNotEmpty() && learned(u, d, kind) == items(d, kind).size }
        val before = listOf(kindDone(), deckPercent(u, d) >= 100f, branchPercent(u, b) >= 100f)
        val levelsBefore = levels(u).filter { levelUnlocked(u, it.id) }
        if (!change()) return null
        u.points += points
        val kindNow = kindDone() && !before[0]
        val deckNow = deckPercent(u, d) >= 100f && !before[1]
        val branchNow = branchPercent(u, b) >= 100f && !before[2]
        val medium = if (kindNow) MediumReward(learned(u, d, kind!!), kind.title, d.name) else null
        val deckItem = LargeRewardItem("${d.name}: learned", LearnScope.LEARN_DECK)
        val nextLevel = levels(u).firstOrNull { levelUnlocked(u, it.id) && it !in levelsBefore }
            ?.let { NextLevelReward(it.name, it.image) }
        val large = when {
            branchNow -> LargeReward("Branch learned", true,
                listOf(deckItem, LargeRewardItem("${b.name}: learned", LearnScope.LEARN_BRANCH)),
                NavigationAction.CHANGE_BRANCH, RewardType.Branch)
            deckNow -> LargeReward("Deck learned", true, listOf(deckItem), NavigationAction.CHANGE_DECK, RewardType.End)
            kindNow -> LargeReward(kind!!.title, false, listOf(LargeRewardItem("${d.name}: ${kind.title.lowercase()}", kind.scope)),
                NavigationAction.CHANGE_TAB, RewardType.Deck)
            nextLevel != null -> LargeReward("Level unlocked", true, listOf(LargeRewardItem("${nextLevel.levelName}: unlocked")))
            else -> null
        }
        return Rewards(if (points > 0) SmallReward(points) else null, medium, large, nextLevel)
    }

    // ---- ranking and counts

    fun leaders() = (users.filter { it.password != null }.map { com.synoza.models.Leader(it.id, it.name, it.hours + sessionHours(it), it.points) } +
        seed.students).sortedByDescending { it.points }

    fun sessionHours(u: User) = (u.sessions.sumOf { it.end - it.start } / 3_600_000L).toInt()

    fun missionDone(u: User, m: com.synoza.models.missionsTree.Mission) = m.tasks.isNotEmpty() && missionOf(u, m).tasks.all { it.isLearned }

    fun missionOf(u: User, m: com.synoza.models.missionsTree.Mission) = m.tasks.map { t ->
        val done = when (val data = t.data) {
            is com.synoza.models.missionsTree.MissionTask11Data -> data.estimations.all { id ->
                seed.decks.firstOrNull { id in it.exercises }?.let { learned(u, it, Kind.EXERCISES) == it.exercises.size } == true }
            is com.synoza.models.missionsTree.MissionTask12Data -> data.taskIds.all { u.homeworks[it]?.status == HomeworkStatus.APPROVED }
        }
        t.copy(isLearned = done)
    }.let { m.copy(tasks = it) }

    // ---- events and payments

    fun eventOf(u: User, e: Event) = e.copy(
        persons = e.persons + users.count { e.id in it.interested },
        isInterested = e.id in u.interested,
        isPaid = u.payments.any { it.type == LinkType.EVENT && it.typeId == e.id && it.status == PaymentStatus.PAID })

    fun pendingPayment(u: User, e: Event): Payment {
        u.payments.firstOrNull { it.type == LinkType.EVENT && it.typeId == e.id && it.status == PaymentStatus.PENDING }?.let { return it }
        val now = System.currentTimeMillis()
        return Payment(newId(), now, e.name, LinkType.EVENT, e.id, e.currency, e.price, now + 3 * 86_400_000L,
            PaymentStatus.PENDING, now).also { u.payments += it }
    }

    /**
     * The billing service's result for a checkout, as its result URL (…/result/event/ID/success or
     * …/result/payment/ID/…) tells it: a success marks the pending payment paid. Returns whether one was.
     */
    fun paymentResult(resultUrl: String): Boolean {
        val m = Regex("""result/(event|payment)/(\d+)""").find(resultUrl) ?: return false
        if (!resultUrl.contains("success")) return false
        val id = m.groupValues[2].toInt()
        for (u in users) {
            val i = u.payments.indexOfFirst { it.status == PaymentStatus.PENDING &&
                (if (m.groupValues[1] == "payment") it.id == id else it.type == LinkType.EVENT && it.typeId == id) }
            if (i >= 0) {
                u.payments[i] = u.payments[i].copy(status = PaymentStatus.PAID, statusDate = System.currentTimeMillis())
                return true
            }
        }
        return false
    }

    // ---- files

    fun fileUrl(path: String) = ApiFileUrl(url = baseUrl + path, path = path)

    fun question(content: JsonObject): ExerciseDataQuestion =
        content["question"]?.let { json.decodeFromJsonElement(ExerciseDataQuestion.serializer(), it) } ?: ExerciseDataQuestion()

    fun hasCode(content: JsonObject) =
        (content["answer"] as? JsonObject)?.get("hasCode")?.jsonPrimitive?.booleanOrNull == true

    fun trainingBranches(u: User, ids: List<Int>) = ids.map { branchOf(u, branch(it)) }
        .map { com.synoza.models.trainings.TrainingBranch(it.name, it.levelName, it.levelColor) }

    fun finishTraining(u: User, id: Int, words: Int, phrases: Int, duration: Long, known: List<Int>) {
        val (branches, wordIds) = u.openTrainings.remove(id) ?: throw HttpError(404, "No open training $id")
        u.trainings.add(0, Training(id, System.currentTimeMillis(), words, phrases, duration, trainingBranches(u, branches)))
        u.trainedWords += wordIds
        u.knownWords += known.filter { it in wordIds }
    }
}
