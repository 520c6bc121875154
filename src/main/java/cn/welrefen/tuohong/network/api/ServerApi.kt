/*
 * Retrofit declarations for the shop server: each method returns an RxJava Observable that sends
 * its request when subscribed, with paths relative to the base URL RetrofitClient sets. GET calls
 * put arguments in the query string; methods marked FormUrlEncoded send their Field arguments as a
 * form body. Retrofit leaves out a query or field whose value is null, so nullable parameters are
 * optional filters. Callers subscribe through rxHttpSubscribe or request, which move the call to
 * the io thread.
 */
package cn.welrefen.tuohong.network.api

import cn.welrefen.tuohong.bean.cloud.*
import cn.welrefen.tuohong.bean.cloud.productdetail.*
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.*

/**
 * The shop server's API (served here by stubs/server). Lists page with `page` and `limit`.
 * Each area keeps its calls in its own section.
 */
interface ServerApi {

    // ---- settings (WelcomeViewModel)
    @GET("settings")
    fun getSettings(): Observable<SettingsBean>

    // A separate, lighter settings call with its own reply type.
    @GET("settings/base")
    fun getSettingsBase(): Observable<SettingsBaseBean>

    // ---- catalog: product detail, wishlist, bargain, suites, reminders, seller
    @GET("products/{id}")
    fun getProductForId(@Path("id") id: Int, @Query("group_buying") group_buying: String?, @Query("bargain_id") bargain_id: Int,
                        @Query("width") width: Int, @Query("height") height: Int): Observable<ProductDetailBean>

    // FormUrlEncoded is required whenever a method has Field parameters; Retrofit rejects the
    // method without it.
    @FormUrlEncoded
    @POST("wishlist")
    fun addWishList(@Field("product_id") productId: Int): Observable<AddWishListBean>

    // DELETE carries no body, so the id goes in the path instead of a field.
    @DELETE("wishlist/{product_id}")
    fun deleteWishList(@Path("product_id") productId: Int): Observable<RemoveWishBean>

    // type is sent as given; the interface does not check its value.
    @FormUrlEncoded
    @POST("bargains")
    fun createBargain(@Field("product_id") productId: Int, @Field("type") type: String): Observable<BargainDataBean>

    // Mixes both styles: bargainId picks the URL, while productId travels in the form body.
    @FormUrlEncoded
    @POST("bargains/{bargain_id}/help")
    fun helpeBargain(@Field("product_id") productId: Int, @Path("bargain_id") bargainId: Int): Observable<BargainDataBean>

    /** type "arrival" (back in stock) or "price" (at or below [price]). */
    @FormUrlEncoded
    @POST("reminders")
    fun addReminder(@Field("product_id") productId: Int, @Field("type") type: String, @Field("price") price: String?): Observable<BaseBean>

    // Seller details by id.
    @GET("sellers/{id}")
    fun getSeller(@Path("id") id: Int): Observable<SellerDetailBean>


    // ---- listing: product list, filters; reviews
    /** manufacturer, attribute, option and variant each take several values joined with "|". */
    @GET("products")
    fun getProductList(
        @Query("category_id") categoryId: Int?, @Query("seller_id") sellerId: String?,
        @Query("min_price") minPrice: Double?, @Query("max_price") maxPrice: Double?,
        @Query("stock_status") stockStatus: String?, @Query("manufacturer") manufacturer: String?,
        @Query("attribute") attribute: String?, @Query("option") option: String?,
        @Query("variant") variant: String?, @Query("sort") sort: String, @Query("order") order: String,
        @Query("limit") limit: Int?, @Query("keyword") keyword: String?, @Query("page") page: Int,
        @Query("marketing_discount_id") marketingDiscountId: Int?
    ): Observable<ProductListBean>

    // orderProductId defaults to null, so callers may leave it off and Retrofit then sends no such
    // parameter. limit is not nullable and is always sent.
    @GET("products/{id}/reviews")
    fun getAllReviews(
        @Path("id") productId: Int, @Query("page") page: Int,
        @Query("filter_rating_level") filterRatingLevel: String?,
        @Query("filter_has_image") filterHasImage: String?, @Query("limit") limit: Int,
        @Query("order_product_id") orderProductId: Int? = null
    ): Observable<ReviewBean>

    // ---- cart, checkout, orders, addresses, payment
    /** Adds a product to the cart; buyNow = 1 makes it the only selected product, for checking out at once. */
    @FormUrlEncoded
    @POST("cart")
    fun addCart(
        @Field("product_id") productId: Int,
        @Field("quantity") quantity: String,
        @Field("group_buying") group_buying: String?,
        @Field("options") options: String?,
        @Field("buy_now") buyNow: Int
    ): Observable<CartBean>

    // No arguments: the server finds the cart from the Access-Token header that RetrofitClient
    // adds.
    @GET("cart")
    fun getCartList(): Observable<CartMultiBean>

    /** action: select, unselect or delete; cartIds: comma-separated */
    @FormUrlEncoded
    @POST("cart/{action}")
    fun editCart(@Path("action") action: String, @Field("cart_ids") cartIds: String): Observable<CartMultiBean>

    // PUT with a form body: the cart row's id goes in the path and the new quantity in the body.
    @FormUrlEncoded
    @PUT("cart/{id}")
    fun editCartQuantity(@Path("id") cartId: Int, @Field("quantity") quantity: Int): Observable<CartMultiBean>

    // Both fields are nullable; a plain checkout sends neither.
    @FormUrlEncoded
    @POST("checkout")
    fun checkout(@Field("group_buying") groupBuying: String?, @Field("bargain_id") bargainId: Int?): Observable<CheckoutBean>

    /** type: address, payment, shipping, seller_shipping, coupon, voucher, reward, credit or comment */
    @FormUrlEncoded
    @POST("checkout/update")
    fun updateCheckout(
        @Field("type") type: String,
        @Field("value") value: String,
        @Field("group_buying") groupBuying: String?,
        @Field("bargain_id") bargainId: Int?
    ): Observable<CheckoutBean>

    // Address list of the customer the token belongs to.
    @GET("addresses")
    fun getAddresses(): Observable<AddressBean>

    // Takes the same group_buying and bargain_id pair as checkout and updateCheckout.
    @FormUrlEncoded
    @POST("orders")
    fun commitOrder(@Field("group_buying") groupBuying: String?, @Field("bargain_id") bargainId: Int?): Observable<OrderBean>

    // Looks up one order by its id.
    @GET("orders/{id}")
    fun getOrder(@Path("id") orderId: Int): Observable<OrderBean>


    // ---- account, settings, check-in, coupons, ratings
    @FormUrlEncoded
    @POST("account/login")
    fun login(@Field("account") account: String, @Field("password") password: String): Observable<LoginBean>

    // POST with no fields, so no form encoding is needed; the header says whose session ends.
    @POST("account/logout")
    fun logout(): Observable<TokenBean>

    // All four fields are non-null and always sent, so the form carries every field each time. The
    // reply has the same type as login's.
    @FormUrlEncoded
    @PUT("account/edit")
    fun editAccount(@Field("firstname") firstname: String, @Field("lastname") lastname: String,
                    @Field("email") email: String, @Field("telephone") telephone: String): Observable<LoginBean>

    // Same path as addCheckin: GET reads the check-in state, POST records one.
    @GET("account/checkin")
    fun getCheckin(): Observable<CheckinBean>

    // Empty POST; the token identifies the customer.
    @POST("account/checkin")
    fun addCheckin(): Observable<BaseBean>

    // Paged like the other lists, with page and limit.
    @GET("coupons")
    fun getCoupons(@Query("page") page: Int, @Query("limit") limit: Int): Observable<TakeCouponBean>

    // Empty POST; the coupon id in the path is all the server gets.
    @POST("coupons/{id}/take")
    fun takeCoupon(@Path("id") couponId: Int): Observable<BaseBean>

    // All five fields are non-null, so each is always sent; images is a single string.
    @FormUrlEncoded
    @POST("account/reviews")
    fun addReview(@Field("product_id") productId: Int, @Field("order_product_id") orderProductId: Int,
                  @Field("text") text: String, @Field("rating") rating: Int,
                  @Field("images") images: String): Observable<RatingBean>

    /** type: image or video; the file goes in the part "file". */
    @Multipart
    @POST("upload/{type}")
    fun upload(@Path("type") type: String, @Part file: MultipartBody.Part): Observable<UploadBean>

    // ---- distribution
    @GET("distribution")
    fun getDistribution(): Observable<DistributionBean>

    /** [who]: members or team; [level] 1 to 3, or 0 for all levels. */
    @GET("distribution/{who}")
    fun getMemberOrTeam(@Path("who") who: String, @Query("page") page: Int, @Query("level") level: Int): Observable<MemberOrTeamBean>

    // Messages other customers sent, one page at a time.
    @GET("distribution/messages")
    fun getReceivedMessages(@Query("page") page: Int): Observable<MessageListBean>

    // The thread with one customer, paged the same way as the received list.
    @GET("distribution/messages/{customer_id}")
    fun getConversation(@Path("customer_id") customerId: Int, @Query("page") page: Int): Observable<MessageListBean>

    // Sends one message to the customer with customerId.
    @FormUrlEncoded
    @POST("distribution/messages")
    fun sendMessage(@Field("customer_id") customerId: Int, @Field("message") message: String): Observable<BaseBean>

    // Commission summary, no parameters.
    @GET("distribution/commission")
    fun getCommission(): Observable<CommissionBean>

    // The Kotlin parameter remarks goes over the wire as the field named message; renaming the
    // parameter does not change the request.
    @FormUrlEncoded
    @POST("distribution/withdraws")
    fun withdraw(
        @Field("amount") amount: String,
        @Field("bank_account") bankAccount: String,
        @Field("bank_name") bankName: String,
        @Field("account_name") accountName: String,
        @Field("message") remarks: String
    ): Observable<WithdrawsBean>

    /** [list]: heroes, orders, products or topics. */
    @GET("distribution/{list}")
    fun getDistributionList(@Path("list") list: String, @Query("page") page: Int): Observable<DistributionListBean>
}
