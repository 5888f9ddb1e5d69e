/*
 * Declares the app's HTTP endpoints for Retrofit: each suspend method maps to one path relative to
 * the configured base URL. @Path arguments are substituted into that path, @Query arguments are
 * appended as query parameters, and @Body objects are serialized as the request body. No signature
 * sets headers, so any headers come from outside this interface. Methods without a return type
 * keep no response data, and a few lookups are declared with nullable results that callers must
 * check.
 */
package app.network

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
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.News
import com.synoza.models.Payment
import com.synoza.models.Session
import com.synoza.models.UserInfo
import com.synoza.models.branchesTree.Branch
import com.synoza.models.branchesTree.DeckOne
import com.synoza.models.learn.homeworks.HomeworkListObject
import com.synoza.models.learn.homeworks.HomeworkListPendingObject
import com.synoza.models.learn.homeworks.HomeworkOneObject
import com.synoza.models.learn.homeworks.HomeworkPatch
import com.synoza.models.learn.homeworks.HomeworkTodo
import com.synoza.models.missionsTree.Mission
import com.synoza.models.trainings.Training
import com.synoza.models.trainings.TrainingsBranch
import com.synoza.models.trainings.TrainingsCounts
import com.synoza.models.wordList.WordListBranch
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit implements this interface at runtime. Every method is suspend, so calls must run inside
 * a coroutine, and a non-2xx response throws HttpException instead of returning a value.
 */
interface SynozaApi {

    @GET("news")
    suspend fun getNews(): List<News>

    /**
     * Login, register, changeSubject and editUserInfo all share the TokenResponse result type.
     */
    @POST("login")
    suspend fun login(@Body loginRequest: LoginRequest): TokenResponse

    @GET("userInfo")
    suspend fun getUserInfo(): UserInfo

    @GET("levels")
    suspend fun getLevels(): LevelsResponse

    @POST("registration")
    suspend fun register(@Body registrationRequest: RegistrationRequest): TokenResponse

    @POST("changeSubject")
    suspend fun changeSubject(@Body changeSubjectRequest: ChangeSubjectRequest): TokenResponse

    @POST("checkEmail")
    suspend fun checkEmail(@Body checkEmailRequest: CheckEmailRequest): CheckEmailResponse

    /**
     * Uses PUT rather than POST, yet answers with the same TokenResponse type as login and
     * register.
     */
    @PUT("userInfoEdit")
    suspend fun editUserInfo(@Body userInfoEditRequest: UserInfoEditRequest): TokenResponse

    /**
     * This call and the next three declare no return type, so the caller learns success or failure
     * only from whether the call throws.
     */
    @POST("passwordReset")
    suspend fun requestPasswordReset(@Body requestPasswordResetRequest: RequestPasswordResetRequest)

    @POST("passwordResetApi")
    suspend fun resetPassword(@Body passwordResetRequest: PasswordResetRequest)

    @PATCH("firebaseTokens")
    suspend fun sendFirebaseTokens(@Body firebaseTokensRequest: FirebaseTokensRequest)

    @POST("supportMessage")
    suspend fun sendSupportMessage(@Body supportMessageRequest: SupportMessageRequest)

    /**
     * The whole list is sent in one body, so an empty list still makes a request carrying an empty
     * JSON array.
     */
    @POST("sessions")
    suspend fun sendSessions(@Body sessions: List<Session>): SessionsResponse


    @GET("branchesTree")
    suspend fun getBranchesTree(): List<Branch>

    /**
     * The placeholder is filled from the annotated argument, so getBranch(7) requests branches/7.
     */
    @GET("branches/{branchId}")
    suspend fun getBranch(@Path("branchId") branchId: Int): Branch


    @GET("wordList")
    suspend fun getWordList(): List<WordListBranch>


    @GET("decks/{deckId}")
    suspend fun getDeck(@Path("deckId") deckId: Int): DeckOne

    @GET("words/random/{deckId}")
    suspend fun getRandomWord(@Path("deckId") deckId: Int): WordResponse

    @GET("exercises/random/{deckId}")
    suspend fun getRandomExercise(@Path("deckId") deckId: Int): ExerciseResponse

    /**
     * Both ids go into the path in the order wordId, then deckId, so getWord(12, 3) requests
     * words/12/3. Swapping the arguments still compiles but asks for a different resource.
     */
    @GET("words/{wordId}/{deckId}")
    suspend fun getWord(
        @Path("wordId") wordId: Int,
        @Path("deckId") deckId: Int,
    ): WordResponse

    /**
     * Takes the same two path ids as getWord, with a previous suffix added; next below differs
     * only in that suffix.
     */
    @GET("words/{wordId}/{deckId}/previous")
    suspend fun getPreviousWord(
        @Path("wordId") wordId: Int,
        @Path("deckId") deckId: Int,
    ): WordResponse

    @GET("words/{wordId}/{deckId}/next")
    suspend fun getNextWord(
        @Path("wordId") wordId: Int,
        @Path("deckId") deckId: Int,
    ): WordResponse

    /**
     * Sends a PATCH to the same path that getWord reads, with a ResourceSendRequest body, and the
     * answer is a full WordResponse.
     */
    @PATCH("words/{wordId}/{deckId}")
    suspend fun updateWord(
        @Path("wordId") wordId: Int,
        @Path("deckId") deckId: Int,
        @Body resourceSendRequest: ResourceSendRequest,
    ): WordResponse


    /**
     * Updating one video answers with VideosResponse, the same type that getVideos returns for a
     * whole deck.
     */
    @PATCH("videos/{videoId}/{deckId}")
    suspend fun updateVideo(
        @Path("videoId") videoId: Int,
        @Path("deckId") deckId: Int,
        @Body resourceSendRequest: ResourceSendRequest,
    ): VideosResponse

    @GET("videos/list/{deckId}")
    suspend fun getVideos(
        @Path("deckId") deckId: Int,
    ): VideosResponse


    /**
     * The exercise calls mirror the word calls path for path, with exerciseId in place of wordId.
     */
    @GET("exercises/{exerciseId}/{deckId}")
    suspend fun getExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int,
    ): ExerciseResponse

    @PATCH("exercises/{exerciseId}/{deckId}")
    suspend fun updateExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int,
        @Body resourceSendRequest: ResourceSendRequest,
    ): ExerciseResponse

    @GET("exercises/{exerciseId}/{deckId}/previous")
    suspend fun getPreviousExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int,
    ): ExerciseResponse

    @GET("exercises/{exerciseId}/{deckId}/next")
    suspend fun getNextExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int,
    ): ExerciseResponse

    @Multipart
    @POST("upload/{resource}")
    suspend fun uploadResource(
        @Path("resource") resource: String,
        @Part file: MultipartBody.Part,
    ): PostFileResponse

    /**
     * Both the branch and the rating travel in the path and there is no body parameter, so
     * rateBranch(5, 4) sends PATCH rating/branch/5/4.
     */
    @PATCH("rating/branch/{branchId}/{rating}")
    suspend fun rateBranch(
        @Path("branchId") branchId: Int,
        @Path("rating") rating: Int,
    )


    @GET("counts")
    suspend fun getCounts(): Counts

    /**
     * getHomeworks(20, 10) requests homeworks?skip=20&limit=10&returnObject=true; the default
     * returnObject value is sent unless the caller overrides it.
     */
    @GET("homeworks")
    suspend fun getHomeworks(
        @Query("skip") skip: Int,
        @Query("limit") limit: Int,
        @Query("returnObject") returnObject: Boolean = true,
    ): HomeworkListObject

    /**
     * Uses the same paging queries as getHomeworks but returns a different type,
     * HomeworkListPendingObject.
     */
    @GET("homeworks/pending")
    suspend fun getPendingHomeworks(
        @Query("skip") skip: Int,
        @Query("limit") limit: Int,
        @Query("returnObject") returnObject: Boolean = true,
    ): HomeworkListPendingObject

    /**
     * Here returnObject has no default and must be passed. Like the three homework calls below it,
     * the result is declared nullable, so callers must handle null.
     */
    @GET("homeworks/{homeworkId}")
    suspend fun getHomework(
        @Path("homeworkId") homeworkId: Int,
        @Query("returnObject") returnObject: Boolean,
    ): HomeworkOneObject?

    @PATCH("homeworks/{homeworkId}")
    suspend fun updateHomework(
        @Path("homeworkId") homeworkId: Int,
        @Body homeworkPatch: HomeworkPatch,
        @Query("returnObject") returnObject: Boolean,
    ): HomeworkOneObject?

    @GET("homeworks_todo/{homeworkTodoId}")
    suspend fun getHomeworkTodo(@Path("homeworkTodoId") homeworkTodoId: Int): HomeworkTodo?

    @POST("homeworks_todo/{homeworkTodoId}")
    suspend fun updateHomeworkTodo(
        @Path("homeworkTodoId") homeworkTodoId: Int,
        @Body homeworkPatch: HomeworkPatch,
        @Query("returnObject") returnObject: Boolean,
    ): HomeworkOneObject?


    @GET("trainings/words/counts")
    suspend fun getTrainingWordsCounts(): TrainingsCounts

    @GET("trainings/words/branches")
    suspend fun getTrainingsBranches(): List<TrainingsBranch>

    /**
     * skip and limit have no defaults here, and there is no returnObject query, unlike the
     * homework lists.
     */
    @GET("trainings/words")
    suspend fun getTrainingWords(
        @Query("skip") skip: Int,
        @Query("limit") limit: Int,
    ): List<Training>

    @POST("trainings/words/start")
    suspend fun startTrainingWords(@Body trainingWordsStartRequest: TrainingWordsStartRequest): TrainingWordsStartResponse

    /**
     * The training id goes in the path and the finish data in the body. Nothing comes back, so
     * success means only that no exception was thrown.
     */
    @PATCH("trainings/words/finish/{trainingId}")
    suspend fun finishTrainingWords(
        @Path("trainingId") trainingId: Int,
        @Body trainingWordsFinishRequest: TrainingWordsFinishRequest,
    )


    @GET("missionsTree")
    suspend fun getMissionsTree(): List<Mission>


    @GET("leaders")
    suspend fun getLeaders(): List<Leader>

    @GET("payments")
    suspend fun getPayments(): List<Payment>


    @GET("events")
    suspend fun getEvents(): List<Event>

    /**
     * Declared nullable, unlike getEvents. The interested PATCH below takes only the id in its
     * path and sends no body parameter.
     */
    @GET("events/{eventId}")
    suspend fun getEvent(@Path("eventId") eventId: Int): Event?

    @PATCH("events/{eventId}/interested")
    suspend fun markEventInterested(@Path("eventId") eventId: Int): EventInterestedResponse

    @POST("events/request")
    suspend fun requestEvent(@Body requestEventRequest: RequestEventRequest): RequestEventResponse


    @GET("company")
    suspend fun getCompany(): CompanyResponse


    /**
     * Has the same upload path shape as uploadResource with the segment fixed to logs, and keeps
     * no response body.
     */
    @Multipart
    @POST("upload/logs")
    suspend fun uploadLogs(
        @Part file: MultipartBody.Part,
    )
}
