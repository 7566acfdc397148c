/*
 * Declares the backend's HTTP endpoints for Retrofit, which generates the implementation;
 * Application builds one and stores it in ServiceProvider.retrofit. Each method only describes a
 * request and returns a Call, which sends nothing until a caller enqueues or executes it. The
 * reply body is then parsed into the named model type.
 */
package com.obvemex.remote

import com.obvemex.remote.models.AddMoneyOrder
import com.obvemex.remote.models.AddResponse
import com.obvemex.remote.models.BankDetails
import com.obvemex.remote.models.Beneficiary
import com.obvemex.remote.models.CurrentGame
import com.obvemex.remote.models.FirstGameCompletedResponse
import com.obvemex.remote.models.FirstGameRegisterResponse
import com.obvemex.remote.models.FirstGameResultRequest
import com.obvemex.remote.models.FirstGameResultResponse
import com.obvemex.remote.models.FirstWithdrawResponse
import com.obvemex.remote.models.LeagueDetailResponse
import com.obvemex.remote.models.LeagueLeaderboardResp
import com.obvemex.remote.models.LeagueListResp
import com.obvemex.remote.models.LeagueRegisterReq
import com.obvemex.remote.models.LeagueRegisterResp
import com.obvemex.remote.models.LeagueResultReq
import com.obvemex.remote.models.LeagueResultResp
import com.obvemex.remote.models.LeagueUserRegistrationsResp
import com.obvemex.remote.models.ListTournaments
import com.obvemex.remote.models.RecordDownloadRequest
import com.obvemex.remote.models.ReferCodeReq
import com.obvemex.remote.models.RefreshFCMBody
import com.obvemex.remote.models.RegisterInTournament
import com.obvemex.remote.models.RegisterInTournamentBody
import com.obvemex.remote.models.SignUpOrLogin
import com.obvemex.remote.models.SignUpOrLoginGoogleRequest
import com.obvemex.remote.models.SignUpOrLoginOtpRequest
import com.obvemex.remote.models.StatusConfig
import com.obvemex.remote.models.StatusOffers
import com.obvemex.remote.models.StatusOrderData
import com.obvemex.remote.models.StatusReferralStats
import com.obvemex.remote.models.StatusResponse
import com.obvemex.remote.models.StatusUserSettings
import com.obvemex.remote.models.StatusVerification
import com.obvemex.remote.models.StatusWithdrawData
import com.obvemex.remote.models.TransactionHistory
import com.obvemex.remote.models.UpdateProfileBody
import com.obvemex.remote.models.WalletStatus
import com.obvemex.remote.models.WithdrawMoneyOrder
import com.obvemex.remote.models.WithdrawResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The game backend's REST calls, relative to the string resource http_backend_url. Every call
 * names the user (u, except before sign-in) and the app version (v).
 */
interface RetrofitService {

    /**
     * Like every call below that takes userId, u and v are non-null, so both always appear in the
     * query string, e.g. config?u=abc&v=42.
     */
    @GET("config")
    fun getConfig(@Query("u") userId: String, @Query("v") version: Int): Call<StatusConfig>

    /**
     * Takes no user id, so only v and the body identify the caller.
     */
    @POST("download")
    fun recordDownload(@Query("v") version: Int, @Body body: RecordDownloadRequest): Call<StatusResponse>

    /**
     * phone goes into the query string, which Retrofit URL-encodes; the reply is only a
     * StatusResponse.
     */
    @GET("otp")
    fun getOtpFunc(@Query("v") version: Int, @Query("phone") phone: String): Call<StatusResponse>

    /**
     * Both login routes answer with SignUpOrLogin. continuation in PostLogin uses it for the
     * Firebase custom token, the profile, the prefs and the LOGIN type check.
     */
    @POST("login/otp")
    fun signUpOrLoginOtp(@Query("v") version: Int, @Body body: SignUpOrLoginOtpRequest): Call<SignUpOrLogin>

    @POST("login/google")
    fun signUpOrLoginGoogle(@Query("v") version: Int, @Body body: SignUpOrLoginGoogleRequest): Call<SignUpOrLogin>

    /**
     * refreshFCM in PostLogin calls this with the user id from the login reply, because prefs are
     * written only after this call succeeds.
     */
    @POST("fcm")
    fun refreshFCMFunc(@Query("u") userId: String, @Query("v") version: Int, @Body body: RefreshFCMBody): Call<StatusResponse>

    @POST("profile")
    fun updateProfileFunc(@Query("u") userId: String, @Query("v") version: Int, @Body body: UpdateProfileBody): Call<StatusResponse>

    @GET("wallet")
    fun walletStatusFunc(@Query("u") userId: String, @Query("v") version: Int): Call<WalletStatus>

    @GET("settings")
    fun getUserSettings(@Query("u") userId: String, @Query("v") version: Int): Call<StatusUserSettings>

    @GET("offers")
    fun getOffers(@Query("u") userId: String, @Query("v") version: Int): Call<StatusOffers>

    /**
     * Two calls share the tournaments path: this GET lists them, and the POST below registers with
     * a RegisterInTournamentBody.
     */
    @GET("tournaments")
    fun listTournamentsFunc(@Query("u") userId: String, @Query("v") version: Int): Call<ListTournaments>

    @POST("tournaments/register")
    fun registerInTournamentFunc(@Query("u") userId: String, @Query("v") version: Int, @Body body: RegisterInTournamentBody): Call<RegisterInTournament>

    /**
     * Replies with CurrentGame, whose gameData tells whether the user is in any game at all.
     */
    @GET("game")
    fun currentGameFunc(@Query("u") userId: String, @Query("v") version: Int): Call<CurrentGame>

    @GET("firstgame/completed")
    fun firstGameCompleted(@Query("u") userId: String, @Query("v") version: Int): Call<FirstGameCompletedResponse>

    /**
     * A POST without a body: the u and v query values are the whole request.
     */
    @POST("firstgame/register")
    fun firstGameRegister(@Query("u") userId: String, @Query("v") version: Int): Call<FirstGameRegisterResponse>

    @POST("firstgame/result")
    fun firstGameResult(@Query("u") userId: String, @Query("v") version: Int, @Body body: FirstGameResultRequest): Call<FirstGameResultResponse>

    @GET("withdraw/first")
    fun firstWithdrawCompleted(@Query("u") userId: String, @Query("v") version: Int): Call<FirstWithdrawResponse>

    /**
     * addMoney and withdraw send order bodies. getOrderData and getWithdrawData take an orderId or
     * transferId query value instead of a body.
     */
    @POST("money/add")
    fun addMoney(@Query("u") userId: String, @Query("v") version: Int, @Body body: AddMoneyOrder): Call<AddResponse>

    @GET("money/order")
    fun getOrderData(@Query("u") userId: String, @Query("v") version: Int, @Query("orderId") orderId: String): Call<StatusOrderData>

    @POST("money/withdraw")
    fun withdraw(@Query("u") userId: String, @Query("v") version: Int, @Body body: WithdrawMoneyOrder): Call<WithdrawResponse>

    @GET("money/withdrawal")
    fun getWithdrawData(@Query("u") userId: String, @Query("v") version: Int, @Query("transferId") transferId: String): Call<StatusWithdrawData>

    /**
     * lastEvaluatedKey is a required String, so every page request sends the parameter, the first
     * page included.
     */
    @GET("transactions")
    fun getTransactionHistoryFunc(@Query("u") userId: String, @Query("v") version: Int, @Query("lastEvaluatedKey") lastEvaluatedKey: String): Call<TransactionHistory>

    @POST("bank/verify")
    fun verifyBankDetails(@Query("u") userId: String, @Query("v") version: Int, @Body body: BankDetails): Call<StatusVerification>

    /**
     * POST links the Beneficiary in the body. DELETE on the same path has no body, so u alone
     * picks whose beneficiary is removed.
     */
    @POST("bank/beneficiary")
    fun linkBeneficiary(@Query("u") userId: String, @Query("v") version: Int, @Body body: Beneficiary): Call<StatusResponse>

    @DELETE("bank/beneficiary")
    fun removeBeneficiary(@Query("u") userId: String, @Query("v") version: Int): Call<StatusResponse>

    /**
     * POST sends a ReferCodeReq and GET reads StatusReferralStats, both on the referral path.
     */
    @POST("referral")
    fun addReferral(@Query("u") userId: String, @Query("v") version: Int, @Body body: ReferCodeReq): Call<StatusResponse>

    @GET("referral")
    fun getReferralStats(@Query("u") userId: String, @Query("v") version: Int): Call<StatusReferralStats>

    /**
     * The singlePlayer calls use the leagues paths. The tournament, registrations and leaderboard
     * calls pick one tournament by the tournamentId query value, the same id ViewLeaderboardQuery
     * passes to LeagueActivity.
     */
    @GET("leagues")
    fun singlePlayerListTournament(@Query("u") userId: String, @Query("v") version: Int): Call<LeagueListResp>

    @POST("leagues/register")
    fun singlePlayerRegisterInTournament(@Query("u") userId: String, @Query("v") version: Int, @Body body: LeagueRegisterReq): Call<LeagueRegisterResp>

    @GET("leagues/tournament")
    fun singlePlayerTournamentData(@Query("u") userId: String, @Query("v") version: Int, @Query("tournamentId") tournamentId: String): Call<LeagueDetailResponse>

    @GET("leagues/registrations")
    fun singlePlayerUserRegistrations(@Query("u") userId: String, @Query("v") version: Int, @Query("tournamentId") tournamentId: String): Call<LeagueUserRegistrationsResp>

    @GET("leagues/leaderboard")
    fun singlePlayerLeaderboard(@Query("u") userId: String, @Query("v") version: Int, @Query("tournamentId") tournamentId: String): Call<LeagueLeaderboardResp>

    @POST("leagues/result")
    fun singlePlayerResult(@Query("u") userId: String, @Query("v") version: Int, @Body body: LeagueResultReq): Call<LeagueResultResp>
}
