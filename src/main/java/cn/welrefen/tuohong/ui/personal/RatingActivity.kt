/*
 * Lets a user review an order with text, a star grade and picked images or videos, then submits
 * the review through RatingViewModel. Adding media runs from the adapter's add button through a
 * runtime permission request and a bottom sheet that picks camera or album. The picker's activity
 * result leads to an upload, and each successful upload reply appends to three parallel lists that
 * the grid shows. The submit button sends the text, grade and upload codes, and a successful reply
 * sets RESULT_OK and closes the screen.
 */
package cn.welrefen.tuohong.ui.personal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.RatingBean
import cn.welrefen.tuohong.bean.cloud.UploadBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.personal.adapter.ImageAdapter
import cn.welrefen.tuohong.ui.personal.vm.RatingViewModel
import cn.welrefen.tuohong.utils.CameraGlideEngine
import cn.welrefen.tuohong.utils.CompressionImage
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import cn.welrefen.tuohong.widget.decoration.GridDecoration

import com.pedaily.yc.ycdialoglib.fragment.BottomDialogFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting
import com.zhongjh.albumcamerarecorder.settings.CameraSetting
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting

import gaode.zhongjh.com.common.entity.SaveStrategy
import gaode.zhongjh.com.common.enums.MimeType

import java.io.File

import kotlinx.android.synthetic.main.activity_rating.*

class RatingActivity : ArchActivity<RatingViewModel>() {
    // Read from the launching intent and force-unwrapped in commit, so they must be set before the
    // user can submit.
    private var id: Int? = null
    private var orderId: Int? = null
    private lateinit var imageAdapter: ImageAdapter
    // Holds the URL from each successful upload, and its size decides whether the picker may open
    // again.
    private var imagData = ArrayList<String>()

    // Holds the upload codes that are sent with the review; it stays index-aligned with imagData
    // and imagPath.
    private var imagUplode = ArrayList<String>()
    // This same list instance is handed to ImageAdapter, so changes to it show in the grid after
    // notifyDataSetChanged.
    private var imagPath = ArrayList<String>()

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.rating)
        // Without extras the method stops after the toolbar, so the grid, listeners and observers
        // are never set up.
        if (intent.extras == null) {
            return
        }
        // The result stays canceled unless the review is accepted by the server.
        setResult(Activity.RESULT_CANCELED)
        // Bundle.getInt returns 0 when a key is missing.
        id = intent.extras!!.getInt("id")
        orderId = intent.extras!!.getInt("orderId")
        imageAdapter = ImageAdapter(this@RatingActivity, imagPath)

        // Media is shown as a vertical grid with three columns.
        val layoutManager = GridLayoutManager(this@RatingActivity, 3)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        video_photo_rc.layoutManager = layoutManager
        video_photo_rc.adapter = imageAdapter
        video_photo_rc.addItemDecoration(
            GridDecoration(
                DimensionCompat.dp2px(this, 0.5f)
            )
        )

        // The bottom sheet opens only if all three permissions are granted; a single refusal shows
        // a toast instead.
        imageAdapter.setAddListener {
            val rxPermissions = RxPermissions(this)
            val disposable =
                rxPermissions
                    .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .subscribe { granted ->
                        if (granted) {
                            showCustomBottomDialog()
                        } else {
                            toastShort(this, getString(R.string.no_authority))
                        }
                    }
            subscribeEvent(disposable)
        }
        // The same index is removed from all three lists so that position i still refers to one
        // item everywhere.
        imageAdapter.setRemoveListenner {
            imagData.removeAt(it)
            imagPath.removeAt(it)
            imagUplode.removeAt(it)
            imageAdapter.notifyDataSetChanged()
        }

        rating_btn.setOnClickListener {
            commit()
        }

        // The loading dialog is closed on every reply, but the screen only finishes when the
        // server reports success.
        viewModel.ratingData.observe(this, Observer<RatingBean> {
            dismissLoadingDialog()
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                toastShort(this, it.message)
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                toastShort(this, it.message)
            }
        })
        // On success the URL, code and path are appended together, which keeps the three lists in
        // step.
        viewModel.uploadData.observe(this, Observer<UploadBean> {
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                imagData.add(it.url)
                imagUplode.add(it.code)
                imagPath.add(it.path)
                imageAdapter.notifyDataSetChanged()
            } else {
                toastShort(this, it.message)
            }
            dismissLoadingDialog()
        })
    }

    // Does nothing once six items are stored. The picture button passes true to use camera
    // settings, and the video button passes false to use album settings.
    fun selectImageOrVideo(isCamera: Boolean) {
        if (imagData.size < 6) {

            var cameraSetting = CameraSetting()
                .mimeTypeSet(MimeType.ofAll())
            val albumSetting = AlbumSetting(true)
                .mimeTypeSet(MimeType.ofAll())
                .countable(false)
                .originalEnable(true)
                .maxOriginalSize(10)
            var globalSetting: GlobalSetting =
                MultiMediaSetting.from(this)
                    .choose(MimeType.ofAll())
            if (isCamera) {
                globalSetting.cameraSetting(cameraSetting)
            } else {
                globalSetting.albumSetting(albumSetting)
            }
            // Picked files are saved through the packageName + ".fileprovider" authority under
            // DCIM/files, with at most one item per media type. The result comes back to
            // onActivityResult under REQUEST_CODE_CHOOSE.
            globalSetting
                .allStrategy(
                    SaveStrategy(
                        true,
                        packageName + ".fileprovider",
                        "DCIM/files"
                    )
                )
                .imageEngine(CameraGlideEngine.getInstance())
                .maxSelectablePerMediaType(1, 1, 1)
                .forResult(REQUEST_CODE_CHOOSE)
        }
    }

    private fun commit() {
        val content = rating_et.text.toString()
        // The float rating is truncated, so 3.5 stars becomes 3 and 0.5 stars becomes 0, which is
        // then rejected.
        val grade = rating_rtb.rating.toInt()
        // The text must be non-blank and at least five characters long, so "good" (4 characters)
        // is rejected.
        if (content.isBlank() || content.length < 5) {
            toastShort(this, R.string.review_length_err)
        } else if (grade < 1) {
            toastShort(this, R.string.rating_number_err)
        } else {
            // The loading dialog opened here is closed by the ratingData observer.
            viewModel.addReviews(id!!, orderId!!, content, grade, imagUplode)
            showLoadingDialog()
        }
    }

    fun showCustomBottomDialog() {
        val bottomDialog = BottomDialogFragment()
        bottomDialog.setFragmentManager(supportFragmentManager)
        bottomDialog.setLayoutRes(R.layout.item_pop_upload)
        bottomDialog.setViewListener(object : BottomDialogFragment.ViewListener {
            override fun bindView(v: View) {
                v.findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
                    bottomDialog.dismissDialogFragment()
                }
                v.findViewById<TextView>(R.id.picture_btn).setOnClickListener {
                    selectImageOrVideo(true)
                    bottomDialog.dismissDialogFragment()
                }
                v.findViewById<TextView>(R.id.video_btn).setOnClickListener {
                    selectImageOrVideo(false)

                    bottomDialog.dismissDialogFragment()
                }
            }
        })
        bottomDialog.setDimAmount(0.5f)
        bottomDialog.setTag("BottomDialog")
        bottomDialog.setCancelOutside(true)
        // The sheet takes a third of the screen height; a 1920 px display gives 640 px.
        bottomDialog.setHeight(getScreenHeight() / 3)
        bottomDialog.show()
    }

    private fun getScreenHeight(): Int {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only successful results from this screen's picker request are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            val resultPaths = MultiMediaSetting.obtainPathResult(data)
            // 0 = image, 1 = video
            when (MultiMediaSetting.obtainMultimediaType(data)) {
                0 -> {
                    for (path in resultPaths) {
                        // Each image is compressed into a file named after the current time in
                        // milliseconds before it is uploaded.
                        val imageFile = CompressionImage.compressImage(
                            path,
                            File.separator + System.currentTimeMillis()
                        )
                        uploadData(imageFile, true)
                    }
                }
                1 -> {
                    for (path in resultPaths) {
                        val videoFile = File(path)
                        if (videoFile.exists() && videoFile.isFile) {
                            // The limit is 1024 × 1024 × 5 = 5,242,880 bytes. Larger videos get a
                            // toast and are not uploaded, and paths that are not existing files
                            // are skipped silently.
                            if (videoFile.length() > 1024 * 1024 * 5) {
                                toastShort(this, getString(R.string.upload_error))
                            } else {
                                uploadData(videoFile, false)
                            }
                        }
                    }
                }
            }
        }
    }

    // Shows a loading dialog after starting the upload; the uploadData observer closes it when the
    // reply arrives.
    private fun uploadData(file: File, isImage: Boolean) {
        if (isImage) {
            viewModel.uploadImage(file)
        } else {
            viewModel.uploadVideo(file)
        }
        showLoadingDialog()
    }

    override fun setContentLayout(): Int = R.layout.activity_rating

    // Request code shared by forResult and the check in onActivityResult.
    private val REQUEST_CODE_CHOOSE = 1
}
