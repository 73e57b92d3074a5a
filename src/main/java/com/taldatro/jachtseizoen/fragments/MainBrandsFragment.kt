/*
 * Shows brand items from the timeline API as a list of cards. onViewCreated sets up the
 * RecyclerView, then populate shows the progress indicator and requests items. A successful reply
 * goes to loadResponse, which turns each entry into a BrandItemViewModel that has this fragment as
 * its click listener and passes the visible ones to the adapter. A failure just swaps the progress
 * indicator back for the list. A click opens BrandActivity and logs an analytics event, and each
 * resume logs a "timeline" screen view.
 */
package com.taldatro.jachtseizoen.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldatro.jachtseizoen.R
import com.taldatro.jachtseizoen.activities.BrandActivity
import com.taldatro.jachtseizoen.adapters.BasicAdapter
import com.taldatro.jachtseizoen.api.APIManager
import com.taldatro.jachtseizoen.api.model.BrandItem
import com.taldatro.jachtseizoen.api.model.TimelineItemsResponse
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage
import com.taldatro.jachtseizoen.api.setup.OnApiFailureListener
import com.taldatro.jachtseizoen.api.setup.OnApiSuccessListener
import com.taldatro.jachtseizoen.decorators.SpacingDecorator
import com.taldatro.jachtseizoen.factories.ViewHolderFactory
import com.taldatro.jachtseizoen.interfaces.OnBrandItemClickListener
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel
import com.taldatro.jachtseizoen.utils.AnalyticsUtil
import com.taldatro.jachtseizoen.utils.Helper
import com.taldatro.jachtseizoen.viewModels.BrandItemViewModel
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import java.io.Serializable

/**
 * A fragment representing a brands
 */
class MainBrandsFragment : Fragment(), OnBrandItemClickListener {

    /**
     * Assigned in onViewCreated before populate runs, so loadResponse can assume it is set.
     */
    private var basicAdapter: BasicAdapter<ViewTypeModel>? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_brands_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before populate, so the items set in loadResponse go to the list
        // on screen.
        basicAdapter = BasicAdapter(context, ViewHolderFactory())
        requireView().findViewById<RecyclerView>(R.id.brands_recyclerview).adapter = basicAdapter
        requireView().findViewById<RecyclerView>(R.id.brands_recyclerview).layoutManager = LinearLayoutManager(context)

        val decorator = SpacingDecorator(context, 16, false)
        // Sets the first item's top spacing to the status bar height that Helper reports.
        decorator.setInitialSpacingTop(context, Helper.getStatusBarHeight(requireContext()))
        requireView().findViewById<RecyclerView>(R.id.brands_recyclerview).addItemDecoration(decorator)
        // Runs last because it needs the inflated view and the adapter in place.
        populate()
    }


    /**
     * Puts the screen in a loading state, then requests items; the list stays hidden until one of
     * the callbacks runs.
     */
    private fun populate() {
        requireView().findViewById<MaterialProgressBar>(R.id.brands_progress_indicator).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.brands_recyclerview).visibility = View.GONE
        APIManager.getInstance().getTimelineItems(
            OnApiSuccessListener<TimelineItemsResponse> { response -> loadResponse(response) },
            object : OnApiFailureListener<TimelineItemsResponse>(context) {
                override fun onFailure(apiErrorMessage: ApiErrorMessage) {
                    // requireView throws when the view is gone, so with no view there is nothing
                    // left to update.
                    view ?: return
                    requireView().findViewById<MaterialProgressBar>(R.id.brands_progress_indicator).visibility = View.GONE
                    // The list is shown again with whatever it held before, which is empty on a
                    // first load, and no retry is made.
                    requireView().findViewById<RecyclerView>(R.id.brands_recyclerview).visibility = View.VISIBLE
                }
            }
        )
    }

    private fun loadResponse(response: TimelineItemsResponse) {
        // The answer can come after the tab was left and the view destroyed.
        view ?: return
        // Fields are renamed on the way: the response's description becomes content and its
        // content becomes link. Filtering happens after wrapping, so an entry whose BrandItem is
        // not visible() is dropped, and empty data gives an empty list.
        val list = response.data
                .map {
                    BrandItem()
                        .apply { id = it.id }
                        .apply { title = it.title }
                        .apply { image = it.image }
                        .apply { content = it.description }
                        .apply { link = it.content }
                        .apply { date = it.date }
                }.map { BrandItemViewModel(it, this) }
                .filter { it.brandItem.visible() }

        requireView().findViewById<MaterialProgressBar>(R.id.brands_progress_indicator).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.brands_recyclerview).visibility = View.VISIBLE
        basicAdapter!!.setItems(list)
    }

    companion object {
        /**
         * Takes no arguments, so the fragment has no state to restore from a Bundle.
         */
        fun newInstance(): MainBrandsFragment {
            return MainBrandsFragment()
        }
    }

    override fun onBrandItemClicked(brandItem: BrandItem) {
        val intent = Intent(context, BrandActivity::class.java)
        // The Serializable cast selects that putExtra overload; it throws ClassCastException if
        // BrandItem does not implement Serializable.
        intent.putExtra("brand", brandItem as Serializable)
        startActivity(intent)
        // The item's id is the event label, and it may be null, which the trackEvent overloads
        // allow.
        AnalyticsUtil.trackEvent(this, "timeline", "item", brandItem.id)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this tab counts as another screen view.
        AnalyticsUtil.trackScreen(this, "timeline")
    }
}
