/*
 * Builds the distribution hub: an eight-entry function grid, a profile header filled from
 * distributionData, and a message entry. Three fields are shared between the data observer and the
 * click handlers. enableClick starts false and only a success response sets it true. A CHECK_ERROR
 * response keeps it false and stores the server message, which grid and message taps then show in
 * a dialog. Data is requested only when the stored login flag is set. Otherwise the avatar shows
 * the launcher icon, and taps do nothing because clickMessage stays null.
 */
package cn.welrefen.tuohong.ui.distribution

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.DistributionBean
import cn.welrefen.tuohong.bean.local.TextImageResBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.distribution.adapter.DistributionFunctionAdapter
import cn.welrefen.tuohong.ui.distribution.vm.DistributionViewModel
import cn.welrefen.tuohong.ui.personal.ChangeInfoActivity
import cn.welrefen.tuohong.utils.FormatUtil
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import cn.welrefen.tuohong.widget.TitleToolbar
import cn.welrefen.tuohong.widget.decoration.GridDecoration

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pedaily.yc.ycdialoglib.fragment.CustomDialogFragment
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

import kotlinx.android.synthetic.main.activity_distribution_center.*

//分销中心
class DistributionCenterActivity: ArchActivity<DistributionViewModel>() {
    // Message shown in a dialog when a locked entry is tapped; null until a CHECK_ERROR response
    // arrives, so taps before that are ignored.
    private var clickMessage: String? = null
    // Gates grid and message taps; set true on success and false on CHECK_ERROR, while other error
    // codes leave its current value.
    private var enableClick: Boolean = false
    // Filled from referrer_url on success and passed as "customerId" to the QR code screen.
    private var referrerUrl: String? = null

    override fun setContentLayout() =R.layout.activity_distribution_center

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.distribution_center)

        // The list index of each entry is the position matched in the click handler below, so
        // reordering entries requires changing both places.
        val imgResArray = mutableListOf<TextImageResBean>()
        imgResArray.add(
            TextImageResBean(
                getString(R.string.my_commission),
                R.drawable.commission
            )
        ) //我的佣金
        imgResArray.add(
            TextImageResBean(
                getString(R.string.members),
                R.drawable.member
            )
        ) //会员
        imgResArray.add(
            TextImageResBean(
                getString(R.string.my_team),
                R.drawable.team
            )
        ) //团队
        imgResArray.add(
            TextImageResBean(
                getString(R.string.hero_list),
                R.drawable.hero
            )
        ) //英雄榜
        imgResArray.add(
            TextImageResBean(
                getString(R.string.distribution_orders),
                R.drawable.zixun
            )
        ) //分销订单
        imgResArray.add(
            TextImageResBean(
                getString(R.string.my_qr_code),
                R.drawable.qrcode
            )
        ) //我的二维码
        imgResArray.add(
            TextImageResBean(
                getString(R.string.distribution_products),
                R.drawable.share
            )
        ) //分销商品
        imgResArray.add(
            TextImageResBean(
                getString(R.string.distribution_topics),
                R.drawable.article
            )
        ) //分销专题

        val adapter = DistributionFunctionAdapter(imgResArray)
        adapter.setOnItemClickListener { _, _, position ->
            if (enableClick) {
                // Positions follow the order of imgResArray: 0 commission, 1 members, 2 team, 3
                // hero list, 4 orders, 5 QR code, 6 products, 7 topics.
                when (position) {
                    0 -> {
                        launchActivity(MyCommissionActivity::class.java)
                    }
                    1 -> {
                        // Members and team share one screen; the "type" extra is 1 for the members
                        // entry and 2 for the team entry.
                        val bundle = Bundle()
                        bundle.putInt("type", 1)
                        launchActivity(MemberOrTeamActivity::class.java, bundle)
                    }
                    2 -> {
                        val bundle = Bundle()
                        bundle.putInt("type", 2)
                        launchActivity(MemberOrTeamActivity::class.java, bundle)
                    }
                    3 -> {
                        launchActivity(HeroListActivity::class.java)
                    }
                    4 -> {
                        launchActivity(DistributionOrderActivity::class.java)
                    }
                    5 -> {
                        // The QR entry does nothing while referrerUrl is null or blank, for
                        // example before a success response.
                        if (!referrerUrl.isNullOrBlank()) {
                            val bundle = Bundle()
                            bundle.putString("customerId", referrerUrl)
                            launchActivity(MyQRCodeActivity::class.java, bundle)
                        }
                    }
                    6 -> {
                        launchActivity(DistributionProductsActivity::class.java)
                    }
                    7 -> {
                        launchActivity(DistributionTopicsActivity::class.java)
                    }
                }
            } else {
                // While locked, the stored server message is shown again instead of navigating.
                clickMessage?.let { showDialog(it) }
            }
        }

        //RecyclerView
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        distribution_function_rv.layoutManager = gridLayoutManager
        distribution_function_rv.adapter = adapter
        // A 0.5 dp divider is converted to pixels for the current screen density.
        distribution_function_rv.addItemDecoration(
            GridDecoration(
                DimensionCompat.dp2px(this, 0.5f)
            )
        )
        distribution_refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderMoving(
                header: RefreshHeader?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                //下拉回弹
                f_personal_img_head.scaleX = 1 + percent * 0.5f
                f_personal_img_head.scaleY = 1 + percent * 0.5f
            }
        })

        member_btn.setOnClickListener {
            finish()
        }

        account_btn.setOnClickListener {
            launchActivity(ChangeInfoActivity::class.java)
        }

        //查询分销数据
        if (AppPreferences.getInstance().getIsLogin()) {
            // Requesting before observing still works, because a LiveData delivers its latest
            // value to an observer once that observer becomes active.
            viewModel.getDistributionData()
            // Each response expects a non-null item, since the !! throws on null.
            viewModel.distributionData.observe(this, Observer { item ->
                if (item!!.errorCode == HttpCode.SUCCESS.code) {
                    handleData(item)
                    enableClick = true
                } else if (item.errorCode == HttpCode.CHECK_ERROR.code) {
                    enableClick = false
                    clickMessage = item.message
                    distribution_msg.text = "${getString(R.string.your_message)}(0)" //您有一条新的消息
                    my_phone.text = "——"
                    my_account.text = "——"
                    showDialog(item.message)
                }
                else {
                    distribution_msg.text = "${getString(R.string.your_message)}(0)" //您有一条新的消息
                    my_phone.text = "——"
                    my_account.text = "——"
                    toastShort(item.message)
                }
            })
        } else {
            distribution_img_avatar.setImageResource(R.mipmap.ic_launcher)
        }

        distribution_msg.setOnClickListener {
            if (enableClick) {
                launchActivity(MessageListActivity::class.java)
            } else {
                clickMessage?.let { showDialog(it) }
            }
        }
    }


    // A null bean clears the stored login flag and resets the avatar. Otherwise the header fields
    // and referrerUrl are filled from the bean.
    private fun handleData(it: DistributionBean?) {
        if (it == null) {
            AppPreferences.getInstance().setIsLogin(false)
            distribution_img_avatar.setImageResource(R.mipmap.ic_launcher)
            return
        } else {
            referrerUrl = it.referrer_url
            // The unread count goes in parentheses after the label, for example a msg_count of 3
            // gives "(3)".
            distribution_msg.text = "${getString(R.string.your_message)}(${it.msg_count})" //您有一条新的消息
            // A blank telephone or first name leaves the text already in the view, so earlier
            // placeholders stay.
            if (it.telephone.isNotBlank()) {
                my_phone.text = FormatUtil.hidePhoneNumber(it.telephone)
            }
            if (it.firstname.isNotBlank()) {
                // Shows the name with the id, for example "Name (ID: 42)".
                my_account.text = "${it.firstname} (ID: ${it.customer_id})"
            }
            // Disk caching is disabled, so the avatar is fetched again each time; the placeholder
            // image is shown both while loading and on error.
            Glide.with(this).load(it.avatar).diskCacheStrategy(
                DiskCacheStrategy.NONE
            ).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                .into(distribution_img_avatar)
        }
    }

    /**
     * 使用默认样式的弹出框
     */
    private fun showDialog(content: String) {
        // The dialog uses the tag "dialog", can be cancelled by touching outside it, and its OK
        // button closes it through the library's static dismiss call.
        CustomDialogFragment.create(supportFragmentManager)
            .setTitle(getString(R.string.dialog_tips))
            .setContent(content)
            .setDimAmount(0.2f)
            .setTag("dialog")
            .setOkContent(getString(R.string.ok))
            .setCancelOutside(true)
            .setOkListener(View.OnClickListener {
                CustomDialogFragment.dismissDialogFragment();
            })
            .show()
    }
}
