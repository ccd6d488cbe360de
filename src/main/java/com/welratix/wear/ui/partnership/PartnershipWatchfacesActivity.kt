/*
 * Lists partner watch faces fetched through FirestoreHelper, passing it a check against the
 * standalone packages already installed. Each onResume hides the views, warns when there is no
 * network and subscribes to the fetch. A non-empty result fills the RecyclerView sorted by
 * PartnerWatchComparator; an empty result or an error shows a message instead. onPause drops the
 * subscription. Tapping an item sends its package name to the selected wearable node, marks it
 * seen, re-sorts the list and shows a confirmation dialog.
 */
package com.welratix.wear.ui.partnership

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.wear.R
import com.welratix.wear.ext.getDrawableCompat
import com.welratix.wear.partners.model.PartnerWatch
import com.welratix.wear.partners.model.PartnerWatchComparator
import com.welratix.wear.partnership.FirestoreHelper
import com.welratix.wear.ui.activities.BaseActivity
import com.welratix.wear.ui.views.DividerItemDecorator
import com.welratix.wear.utils.CommonPreferencesUtil
import com.welratix.wear.utils.CustomDialog
import com.welratix.wear.utils.Logger
import com.welratix.wear.utils.NetworkUtils
import com.welratix.wear.utils.RunOn
import com.welratix.wear.utils.wearable.StandaloneSyncUtils
import com.welratix.wear.utils.wearable.WearableUtils
import io.reactivex.disposables.CompositeDisposable

class PartnershipWatchfacesActivity : BaseActivity() {
    /**
     * Holds the fetch subscription from each onResume; clearing it in onPause stops a late result
     * from touching the views of a paused screen.
     */
    private val disposable = CompositeDisposable()
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var dividerItemDecoration: RecyclerView.ItemDecoration
    private var adapter: PartnershipListAdapter? = null
    private var noConnectionDialog: CustomDialog? = null
    private var watchDialog: CustomDialog? = null
    /**
     * These getters call findViewById on every access, and the !! throws if the id is not found,
     * so they work only after setContentView in onCreate.
     */
    private val iv_back_arrow: View get() = findViewById<View>(R.id.iv_back_arrow)!!
    private val iv_google_play: View get() = findViewById<View>(R.id.iv_google_play)!!
    private val rv_watchfaces: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_watchfaces)!!
    private val tv_partnership: TextView get() = findViewById<TextView>(R.id.tv_partnership)!!
    private val root: ViewGroup get() = findViewById<ViewGroup>(R.id.root)!!

    companion object {
        @JvmStatic
        fun startWithAnimation(ctx: Context) {
            ctx.startActivity(Intent(ctx, PartnershipWatchfacesActivity::class.java), ActivityOptions.makeCustomAnimation(ctx, R.anim.fade_in_activity, R.anim.fade_out_activity).toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partnership_watchfaces)

        iv_back_arrow.setOnClickListener { finish() }

        // Built once and reused on every resume, so repeated refreshes share one layout manager
        // and one divider instance.
        linearLayoutManager = LinearLayoutManager(this)
        dividerItemDecoration = DividerItemDecorator(this, getDrawableCompat(R.drawable.horizontal_divider))
    }

    override fun onResume() {
        super.onResume()
        // Only a warning: the fetch below still runs, and if it fails its error branch shows the
        // no-connection message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNoConnectionDialog()
        }

        // Resets the views to gone and transparent so that each resume fades them in again from
        // alpha 0.
        hideViews(iv_google_play, rv_watchfaces, tv_partnership)

        disposable.add(FirestoreHelper.getPartnershipWatchfaces(this::isWatchfaceInstalled).subscribe({ response ->
            if (response.isNotEmpty()) {
                iv_google_play.visibility = View.VISIBLE
                iv_google_play.animate().alpha(1f)

                showMessage(R.string.wf_partners_list_tap)

                // The adapter gets a sorted copy of the response, and taps on its rows go to
                // watchfaceClicked.
                adapter = PartnershipListAdapter(this, response.sortedWith(PartnerWatchComparator()), {
                    watchfaceClicked(it)
                })
                rv_watchfaces.apply {
                    visibility = View.VISIBLE
                    setHasFixedSize(true)
                    layoutManager = linearLayoutManager
                    adapter = this@PartnershipWatchfacesActivity.adapter
                    // onResume runs on every return to the screen, so without this check each
                    // visit would stack another divider on the same RecyclerView.
                    if (itemDecorationCount == 0) addItemDecoration(dividerItemDecoration)
                }
                // Every listed package is recorded as seen as soon as the list is shown, not only
                // the ones the user taps.
                val watchfaceList = response.map { it.packageName }
                CommonPreferencesUtil.addSeenPartnershipWatchfaces(watchfaceList)
                // Slide-in effect: the list starts 75 px low and, after 750 ms, moves up by 75 to
                // 0 over 500 ms while fading to alpha 1.
                rv_watchfaces.translationY = 75f
                RunOn.mainThreadDelayed({
                    rv_watchfaces.animate().alpha(1f).translationYBy(-75f).setDuration(500)
                }, 750)
            } else
                showMessage(R.string.wf_partnership_all_downloaded)
        }, {
            Logger.e("Error getting partnership watchfaces list.")
            showMessage(R.string.wf_no_connection_message)
        }))
    }

    override fun onPause() {
        // clear() rather than dispose() keeps the container usable, so the next onResume can add a
        // new subscription.
        disposable.clear()
        super.onPause()
    }

    internal fun watchfaceClicked(watch: PartnerWatch) {
        val wearableClient = authManager.wearableClient
        val nodeId = authManager.selectedDevice().nodeId
        // The package name goes as the message payload on the selected device's node, using the
        // client and node that authManager provides.
        WearableUtils.sendMessage(wearableClient, "/com.welratix.wear/bespoke/market", nodeId, watch.packageName.toByteArray())
        CommonPreferencesUtil.addSeenPartnershipWatchfaces(listOf(watch.packageName))
        // The flag is set before re-sorting so that PartnerWatchComparator sees the new state;
        // notifyDataSetChanged then redraws every row.
        watch.seenByUser = true
        adapter?.let {
            it.items = it.items.sortedWith(PartnerWatchComparator())
            it.notifyDataSetChanged()
        }
        showDialog()
    }

    private fun isWatchfaceInstalled(packageName: String): Boolean {
        // Given to FirestoreHelper as a predicate; each call reads the installed package list
        // again.
        return StandaloneSyncUtils.getInstalledStandalonesPackages().contains(packageName)
    }

    private fun showDialog() {
        val config = CustomDialog.CustomDialogBuilder().apply {
            setContent(getString(R.string.wf_dialog_message))
            setContext(this@PartnershipWatchfacesActivity)
            setContainer(root)
            setIcon(R.drawable.ic_watch)
            setTopButtonText(getString(R.string.wf_dialog_button))
            setClickInterface(object : CustomDialog.ICustomDialogButtonListener {
                override fun onOutsideClicked(tag: String) {}

                override fun onBottomButtonClicked(tag: String) {}

                override fun onTopButtonClicked(tag: String) {
                    watchDialog?.hide()
                }
            })
        }

        // Each tap builds a new dialog and overwrites watchDialog; the top button hides whichever
        // dialog that field holds when it is pressed.
        watchDialog = config.build().apply { show() }
    }

    private fun showNoConnectionDialog() {
        // A dialog still on screen is kept: CustomDialog looks its views up across the whole
        // container, so a second one would bind to the first one's views.
        if (noConnectionDialog?.isShowing == true) return
        val config = CustomDialog.CustomDialogBuilder().apply {
            setTitle(getString(R.string.wf_no_connection_title))
            setContent(getString(R.string.wf_no_connection_message))
            setContext(this@PartnershipWatchfacesActivity)
            setContainer(root)
            setIcon(R.drawable.ic_alert)
            setTopButtonText(getString(R.string.alert_button_ok))
            setClickInterface(object : CustomDialog.ICustomDialogButtonListener {
                override fun onOutsideClicked(tag: String) {}

                override fun onBottomButtonClicked(tag: String) {}

                override fun onTopButtonClicked(tag: String) {
                    // Reads the field at click time, so it hides the dialog stored by the most
                    // recent build.
                    noConnectionDialog?.hide()
                }
            })
        }

        noConnectionDialog = config.build().apply { show() }
    }

    private fun hideViews(vararg views: View) {
        views.forEach {
            it.visibility = View.GONE
            // Alpha 0 matters as well as GONE: showMessage and the success branch animate alpha
            // back to 1 when they show a view.
            it.alpha = 0f
        }
    }

    private fun showMessage(stringRes: Int) {
        tv_partnership.apply {
            // A single TextView carries every status message, so each call replaces the previous
            // text.
            text = getString(stringRes)
            visibility = View.VISIBLE
            animate().alpha(1f)
        }
    }
}
