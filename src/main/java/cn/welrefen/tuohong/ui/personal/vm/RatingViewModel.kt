/*
 * Serves the review form. Files are uploaded one at a time, with results going to uploadData. The
 * review itself is posted with the returned file codes joined by commas, with the result going to
 * ratingData.
 */
package cn.welrefen.tuohong.ui.personal.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.RatingBean
import cn.welrefen.tuohong.bean.cloud.UploadBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class RatingViewModel : BaseViewModel() {

    val ratingData = MutableLiveData<RatingBean>()
    val uploadData = MutableLiveData<UploadBean>()

    /** [images]: the codes of the uploaded files. */
    fun addReviews(productId: Int, orderProductId: Int, content: String, rating: Int, images: ArrayList<String>) = request(ratingData,
        RetrofitClient.serverApi.addReview(productId, orderProductId, content, rating, images.joinToString(",")), RatingBean::class.java)

    fun uploadImage(file: File) = upload("image", file, "image/*")

    fun uploadVideo(file: File) = upload("video", file, "video/*")

    private fun upload(type: String, file: File, mime: String) {
        // The file goes as a multipart part named "file" with its own file name and the given
        // wildcard MIME type. type is passed to the upload call beside it.
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse(mime), file))
        request(uploadData, RetrofitClient.serverApi.upload(type, part), UploadBean::class.java)
    }
}
