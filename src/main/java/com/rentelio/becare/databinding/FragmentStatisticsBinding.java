/*
 * Holds typed references to the views of the fragment_statistics layout so callers can reach them
 * without repeated id lookups. A caller either inflates the layout through one of the two inflate
 * methods or passes an already inflated root to bind. Both paths end in bind, which looks up every
 * child by id, wraps the two chart containers in ItemStatisticsChartBinding and hands everything
 * to the private constructor. All state is the set of final fields written once in that
 * constructor, so a binding never changes which views it points to. If any id is absent, bind
 * throws a NullPointerException naming the first missing id instead of returning a partial
 * binding.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;
import com.rentelio.becare.ui.view.CustomCalendarView;

/**
 * Implements ViewBinding so generic code can call getRoot. The class is final and its only
 * constructor is private, so instances come only from bind, either directly or through inflate.
 */
public final class FragmentStatisticsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object that was passed to bind, cast
   * to ConstraintLayout, so the layout's root element must be that class or a subclass.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier is a helper that draws nothing itself, but it is still found by id
   * like any other child, so the layout must give it the id barrier_text_end or bind fails.
   */
  @NonNull
  public final Barrier barrierTextEnd;

  /**
   * Typed as CustomCalendarView, so the element with id calendar_view must be that class or a
   * subclass. A plain view with that id would pass the null check but fail the cast when bind
   * assigns it.
   */
  @NonNull
  public final CustomCalendarView calendarView;

  /**
   * Each ConstraintLayout field from here through clWeekTotalDetail is matched to exactly one cl_
   * id in bind. Every one is required, so removing any of them from the layout makes bind throw.
   */
  @NonNull
  public final ConstraintLayout clCompare;

  @NonNull
  public final ConstraintLayout clDate;

  /**
   * Looked up under cl_day_total only. The _all, _left and _right views below are separate ids,
   * each required on its own, and nothing here nests or links them.
   */
  @NonNull
  public final ConstraintLayout clDayTotal;

  @NonNull
  public final ConstraintLayout clDayTotalAll;

  @NonNull
  public final ConstraintLayout clDayTotalAllFixed;

  /**
   * A Fixed field is a distinct view with its own id, looked up separately. It is not a second
   * reference to its unsuffixed counterpart, so writing to one leaves the other unchanged.
   */
  @NonNull
  public final ConstraintLayout clDayTotalFixed;

  @NonNull
  public final ConstraintLayout clDayTotalLeft;

  @NonNull
  public final ConstraintLayout clDayTotalLeftFixed;

  @NonNull
  public final ConstraintLayout clDayTotalRight;

  @NonNull
  public final ConstraintLayout clDayTotalRightFixed;

  @NonNull
  public final ConstraintLayout clHeaderBox;

  /**
   * A separate id from the cl_tab_month_day_total group below. That group has _all, _left and
   * _right variants with Fixed twins, but no plain _fixed variant of its own.
   */
  @NonNull
  public final ConstraintLayout clMonthTotalFixed;

  /**
   * Starts the cl_tab_month_day_total group. Each of its seven views is looked up by an exact id,
   * never by prefix.
   */
  @NonNull
  public final ConstraintLayout clTabMonthDayTotal;

  @NonNull
  public final ConstraintLayout clTabMonthDayTotalAll;

  @NonNull
  public final ConstraintLayout clTabMonthDayTotalAllFixed;

  @NonNull
  public final ConstraintLayout clTabMonthDayTotalLeft;

  @NonNull
  public final ConstraintLayout clTabMonthDayTotalLeftFixed;

  @NonNull
  public final ConstraintLayout clTabMonthDayTotalRight;

  @NonNull
  public final ConstraintLayout clTabMonthDayTotalRightFixed;

  @NonNull
  public final ConstraintLayout clWeekDate;

  @NonNull
  public final ConstraintLayout clWeekTotalDetail;

  /**
   * A plain LinearLayout, unlike the LinearLayoutCompat fields below. The two classes are
   * unrelated, so switching the element's class in the layout without changing this type makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout header;

  /**
   * Typed as ImageView, so any ImageView subclass placed under iv_add satisfies the lookup and the
   * cast.
   */
  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivWeekNext;

  @NonNull
  public final ImageView ivWeekPrevious;

  /**
   * Typed as LinearLayoutCompat. A plain LinearLayout under ll_bottom_content would fail the cast,
   * because LinearLayoutCompat does not extend LinearLayout.
   */
  @NonNull
  public final LinearLayoutCompat llBottomContent;

  @NonNull
  public final LinearLayout llDay;

  @NonNull
  public final LinearLayout llMonth;

  @NonNull
  public final LinearLayoutCompat llMonthChartContent;

  @NonNull
  public final LinearLayoutCompat llTopContent;

  @NonNull
  public final LinearLayoutCompat llTotalBox;

  @NonNull
  public final LinearLayoutCompat llTotalTab;

  @NonNull
  public final LinearLayout llWeek;

  @NonNull
  public final LinearLayoutCompat llWeekChartContent;

  @NonNull
  public final LinearLayoutCompat llWeekCurrentTotalBox;

  @NonNull
  public final LinearLayoutCompat llWeekPreviousTotalBox;

  @NonNull
  public final LinearLayout llYear;

  /**
   * Holds the nested binding that bind built from the month_chart container, not the raw container
   * view. The chart's own children are reached through this object.
   */
  @NonNull
  public final ItemStatisticsChartBinding monthChart;

  /**
   * Looked up under the camelCase id recyclerView, as are scrollView and swipeRefreshLayout. The
   * rest of the layout uses snake_case ids.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The TextView fields from here through tvYear are all required. bind looks them up in the same
   * alphabetical order of their ids in which they are declared.
   */
  @NonNull
  public final TextView tvArrow;

  @NonNull
  public final TextView tvCompare;

  @NonNull
  public final TextView tvCurrentDetail;

  @NonNull
  public final TextView tvCurrentTotalTip;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvDayDate;

  @NonNull
  public final TextView tvDayDateFixed;

  @NonNull
  public final TextView tvDayLeftSize;

  @NonNull
  public final TextView tvDayLeftSizeFixed;

  @NonNull
  public final TextView tvDayLeftSizeTitle;

  @NonNull
  public final TextView tvDayLeftSizeTitleFixed;

  @NonNull
  public final TextView tvDayRightSize;

  @NonNull
  public final TextView tvDayRightSizeFixed;

  @NonNull
  public final TextView tvDayRightSizeTitle;

  @NonNull
  public final TextView tvDayRightSizeTitleFixed;

  @NonNull
  public final TextView tvDaySize;

  @NonNull
  public final TextView tvDaySizeFixed;

  @NonNull
  public final TextView tvDaySizeTitle;

  @NonNull
  public final TextView tvDaySizeTitleFixed;

  @NonNull
  public final TextView tvDiff;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvPreviousDetail;

  @NonNull
  public final TextView tvTabLeft;

  /**
   * The tv_tab_month_day views match the tv_day views above name for name, including the Title and
   * Fixed variants. Each one is still a separate required lookup.
   */
  @NonNull
  public final TextView tvTabMonthDayDate;

  @NonNull
  public final TextView tvTabMonthDayDateFixed;

  @NonNull
  public final TextView tvTabMonthDayLeftSize;

  @NonNull
  public final TextView tvTabMonthDayLeftSizeFixed;

  @NonNull
  public final TextView tvTabMonthDayLeftSizeTitle;

  @NonNull
  public final TextView tvTabMonthDayLeftSizeTitleFixed;

  @NonNull
  public final TextView tvTabMonthDayRightSize;

  @NonNull
  public final TextView tvTabMonthDayRightSizeFixed;

  @NonNull
  public final TextView tvTabMonthDayRightSizeTitle;

  @NonNull
  public final TextView tvTabMonthDayRightSizeTitleFixed;

  @NonNull
  public final TextView tvTabMonthDaySize;

  @NonNull
  public final TextView tvTabMonthDaySizeFixed;

  @NonNull
  public final TextView tvTabMonthDaySizeTitle;

  @NonNull
  public final TextView tvTabMonthDaySizeTitleFixed;

  @NonNull
  public final TextView tvTabRight;

  @NonNull
  public final TextView tvTabTotal;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalTip;

  @NonNull
  public final TextView tvWeek;

  @NonNull
  public final TextView tvWeekCurrentTotal;

  @NonNull
  public final TextView tvWeekDate;

  @NonNull
  public final TextView tvWeekPreviousTotal;

  @NonNull
  public final TextView tvYear;

  /**
   * The fields from here through vYearMarginTop are typed as plain View. Any view class with the
   * matching id passes, so for these only absence can make bind fail.
   */
  @NonNull
  public final View vBgWhite;

  @NonNull
  public final View vCurrentIcon;

  @NonNull
  public final View vDayLine;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vMonthLine;

  @NonNull
  public final View vPreviousIcon;

  @NonNull
  public final View vWeekLine;

  @NonNull
  public final View vYearLine;

  @NonNull
  public final View vYearMarginTop;

  /**
   * The second nested chart binding, built from the week_chart container. It is the last id bind
   * checks.
   */
  @NonNull
  public final ItemStatisticsChartBinding weekChart;

  private FragmentStatisticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierTextEnd, @NonNull CustomCalendarView calendarView,
      @NonNull ConstraintLayout clCompare, @NonNull ConstraintLayout clDate,
      @NonNull ConstraintLayout clDayTotal, @NonNull ConstraintLayout clDayTotalAll,
      @NonNull ConstraintLayout clDayTotalAllFixed, @NonNull ConstraintLayout clDayTotalFixed,
      @NonNull ConstraintLayout clDayTotalLeft, @NonNull ConstraintLayout clDayTotalLeftFixed,
      @NonNull ConstraintLayout clDayTotalRight, @NonNull ConstraintLayout clDayTotalRightFixed,
      @NonNull ConstraintLayout clHeaderBox, @NonNull ConstraintLayout clMonthTotalFixed,
      @NonNull ConstraintLayout clTabMonthDayTotal,
      @NonNull ConstraintLayout clTabMonthDayTotalAll,
      @NonNull ConstraintLayout clTabMonthDayTotalAllFixed,
      @NonNull ConstraintLayout clTabMonthDayTotalLeft,
      @NonNull ConstraintLayout clTabMonthDayTotalLeftFixed,
      @NonNull ConstraintLayout clTabMonthDayTotalRight,
      @NonNull ConstraintLayout clTabMonthDayTotalRightFixed,
      @NonNull ConstraintLayout clWeekDate, @NonNull ConstraintLayout clWeekTotalDetail,
      @NonNull LinearLayout header, @NonNull ImageView ivAdd, @NonNull ImageView ivWeekNext,
      @NonNull ImageView ivWeekPrevious, @NonNull LinearLayoutCompat llBottomContent,
      @NonNull LinearLayout llDay, @NonNull LinearLayout llMonth,
      @NonNull LinearLayoutCompat llMonthChartContent,
      @NonNull LinearLayoutCompat llTopContent, @NonNull LinearLayoutCompat llTotalBox,
      @NonNull LinearLayoutCompat llTotalTab, @NonNull LinearLayout llWeek,
      @NonNull LinearLayoutCompat llWeekChartContent,
      @NonNull LinearLayoutCompat llWeekCurrentTotalBox,
      @NonNull LinearLayoutCompat llWeekPreviousTotalBox, @NonNull LinearLayout llYear,
      @NonNull ItemStatisticsChartBinding monthChart, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvArrow, @NonNull TextView tvCompare, @NonNull TextView tvCurrentDetail,
      @NonNull TextView tvCurrentTotalTip, @NonNull TextView tvDate, @NonNull TextView tvDay,
      @NonNull TextView tvDayDate, @NonNull TextView tvDayDateFixed,
      @NonNull TextView tvDayLeftSize, @NonNull TextView tvDayLeftSizeFixed,
      @NonNull TextView tvDayLeftSizeTitle, @NonNull TextView tvDayLeftSizeTitleFixed,
      @NonNull TextView tvDayRightSize, @NonNull TextView tvDayRightSizeFixed,
      @NonNull TextView tvDayRightSizeTitle, @NonNull TextView tvDayRightSizeTitleFixed,
      @NonNull TextView tvDaySize, @NonNull TextView tvDaySizeFixed,
      @NonNull TextView tvDaySizeTitle, @NonNull TextView tvDaySizeTitleFixed,
      @NonNull TextView tvDiff, @NonNull TextView tvMonth, @NonNull TextView tvPreviousDetail,
      @NonNull TextView tvTabLeft, @NonNull TextView tvTabMonthDayDate,
      @NonNull TextView tvTabMonthDayDateFixed, @NonNull TextView tvTabMonthDayLeftSize,
      @NonNull TextView tvTabMonthDayLeftSizeFixed,
      @NonNull TextView tvTabMonthDayLeftSizeTitle,
      @NonNull TextView tvTabMonthDayLeftSizeTitleFixed,
      @NonNull TextView tvTabMonthDayRightSize, @NonNull TextView tvTabMonthDayRightSizeFixed,
      @NonNull TextView tvTabMonthDayRightSizeTitle,
      @NonNull TextView tvTabMonthDayRightSizeTitleFixed,
      @NonNull TextView tvTabMonthDaySize, @NonNull TextView tvTabMonthDaySizeFixed,
      @NonNull TextView tvTabMonthDaySizeTitle,
      @NonNull TextView tvTabMonthDaySizeTitleFixed, @NonNull TextView tvTabRight,
      @NonNull TextView tvTabTotal, @NonNull TextView tvTotal, @NonNull TextView tvTotalTip,
      @NonNull TextView tvWeek, @NonNull TextView tvWeekCurrentTotal,
      @NonNull TextView tvWeekDate, @NonNull TextView tvWeekPreviousTotal,
      @NonNull TextView tvYear, @NonNull View vBgWhite, @NonNull View vCurrentIcon,
      @NonNull View vDayLine, @NonNull View vDivider, @NonNull View vMonthLine,
      @NonNull View vPreviousIcon, @NonNull View vWeekLine, @NonNull View vYearLine,
      @NonNull View vYearMarginTop, @NonNull ItemStatisticsChartBinding weekChart) {
    // Arguments are matched by position. Many neighbouring parameters share a type, so swapping
    // two TextViews in bind's call would compile and silently bind each field to the other's view.
    // Keep the parameter list, these assignments and the call in bind in the same order.
    this.rootView = rootView;
    this.barrierTextEnd = barrierTextEnd;
    this.calendarView = calendarView;
    this.clCompare = clCompare;
    this.clDate = clDate;
    this.clDayTotal = clDayTotal;
    this.clDayTotalAll = clDayTotalAll;
    this.clDayTotalAllFixed = clDayTotalAllFixed;
    this.clDayTotalFixed = clDayTotalFixed;
    this.clDayTotalLeft = clDayTotalLeft;
    this.clDayTotalLeftFixed = clDayTotalLeftFixed;
    this.clDayTotalRight = clDayTotalRight;
    this.clDayTotalRightFixed = clDayTotalRightFixed;
    this.clHeaderBox = clHeaderBox;
    this.clMonthTotalFixed = clMonthTotalFixed;
    this.clTabMonthDayTotal = clTabMonthDayTotal;
    this.clTabMonthDayTotalAll = clTabMonthDayTotalAll;
    this.clTabMonthDayTotalAllFixed = clTabMonthDayTotalAllFixed;
    this.clTabMonthDayTotalLeft = clTabMonthDayTotalLeft;
    this.clTabMonthDayTotalLeftFixed = clTabMonthDayTotalLeftFixed;
    this.clTabMonthDayTotalRight = clTabMonthDayTotalRight;
    this.clTabMonthDayTotalRightFixed = clTabMonthDayTotalRightFixed;
    this.clWeekDate = clWeekDate;
    this.clWeekTotalDetail = clWeekTotalDetail;
    this.header = header;
    this.ivAdd = ivAdd;
    this.ivWeekNext = ivWeekNext;
    this.ivWeekPrevious = ivWeekPrevious;
    this.llBottomContent = llBottomContent;
    this.llDay = llDay;
    this.llMonth = llMonth;
    this.llMonthChartContent = llMonthChartContent;
    this.llTopContent = llTopContent;
    this.llTotalBox = llTotalBox;
    this.llTotalTab = llTotalTab;
    this.llWeek = llWeek;
    this.llWeekChartContent = llWeekChartContent;
    this.llWeekCurrentTotalBox = llWeekCurrentTotalBox;
    this.llWeekPreviousTotalBox = llWeekPreviousTotalBox;
    this.llYear = llYear;
    // Stores the wrapper that bind created from month_chart. The bare container view is not kept
    // in any field.
    this.monthChart = monthChart;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvArrow = tvArrow;
    this.tvCompare = tvCompare;
    this.tvCurrentDetail = tvCurrentDetail;
    this.tvCurrentTotalTip = tvCurrentTotalTip;
    this.tvDate = tvDate;
    this.tvDay = tvDay;
    this.tvDayDate = tvDayDate;
    this.tvDayDateFixed = tvDayDateFixed;
    this.tvDayLeftSize = tvDayLeftSize;
    this.tvDayLeftSizeFixed = tvDayLeftSizeFixed;
    this.tvDayLeftSizeTitle = tvDayLeftSizeTitle;
    this.tvDayLeftSizeTitleFixed = tvDayLeftSizeTitleFixed;
    this.tvDayRightSize = tvDayRightSize;
    this.tvDayRightSizeFixed = tvDayRightSizeFixed;
    this.tvDayRightSizeTitle = tvDayRightSizeTitle;
    this.tvDayRightSizeTitleFixed = tvDayRightSizeTitleFixed;
    this.tvDaySize = tvDaySize;
    this.tvDaySizeFixed = tvDaySizeFixed;
    this.tvDaySizeTitle = tvDaySizeTitle;
    this.tvDaySizeTitleFixed = tvDaySizeTitleFixed;
    this.tvDiff = tvDiff;
    this.tvMonth = tvMonth;
    this.tvPreviousDetail = tvPreviousDetail;
    this.tvTabLeft = tvTabLeft;
    this.tvTabMonthDayDate = tvTabMonthDayDate;
    this.tvTabMonthDayDateFixed = tvTabMonthDayDateFixed;
    this.tvTabMonthDayLeftSize = tvTabMonthDayLeftSize;
    this.tvTabMonthDayLeftSizeFixed = tvTabMonthDayLeftSizeFixed;
    this.tvTabMonthDayLeftSizeTitle = tvTabMonthDayLeftSizeTitle;
    this.tvTabMonthDayLeftSizeTitleFixed = tvTabMonthDayLeftSizeTitleFixed;
    this.tvTabMonthDayRightSize = tvTabMonthDayRightSize;
    this.tvTabMonthDayRightSizeFixed = tvTabMonthDayRightSizeFixed;
    this.tvTabMonthDayRightSizeTitle = tvTabMonthDayRightSizeTitle;
    this.tvTabMonthDayRightSizeTitleFixed = tvTabMonthDayRightSizeTitleFixed;
    this.tvTabMonthDaySize = tvTabMonthDaySize;
    this.tvTabMonthDaySizeFixed = tvTabMonthDaySizeFixed;
    this.tvTabMonthDaySizeTitle = tvTabMonthDaySizeTitle;
    this.tvTabMonthDaySizeTitleFixed = tvTabMonthDaySizeTitleFixed;
    this.tvTabRight = tvTabRight;
    this.tvTabTotal = tvTabTotal;
    this.tvTotal = tvTotal;
    this.tvTotalTip = tvTotalTip;
    this.tvWeek = tvWeek;
    this.tvWeekCurrentTotal = tvWeekCurrentTotal;
    this.tvWeekDate = tvWeekDate;
    this.tvWeekPreviousTotal = tvWeekPreviousTotal;
    this.tvYear = tvYear;
    this.vBgWhite = vBgWhite;
    this.vCurrentIcon = vCurrentIcon;
    this.vDayLine = vDayLine;
    this.vDivider = vDivider;
    this.vMonthLine = vMonthLine;
    this.vPreviousIcon = vPreviousIcon;
    this.vWeekLine = vWeekLine;
    this.vYearLine = vYearLine;
    this.vYearMarginTop = vYearMarginTop;
    // As with monthChart, only the nested binding is kept, not the week_chart container view
    // itself.
    this.weekChart = weekChart;
  }

  /**
   * Returns the ConstraintLayout that bind received, narrowing the View return type of
   * ViewBinding.getRoot so callers need no cast. It is the top of the inflated hierarchy, and
   * every other field lies beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attachment. Without a parent, LayoutInflater has no container
   * to build layout params from, so the root's layout_ attributes are not applied until it is
   * added to one.
   */
  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   * Passing a parent without attaching still lets LayoutInflater build the root's layout params
   * from that parent.
   */
  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot. With true, LayoutInflater returns the parent rather
    // than the layout root, and bind needs the layout root, so any attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_statistics, parent, false);
    if (attachToParent) {
      // Adding the view after inflation keeps the layout params that LayoutInflater generated from
      // parent on the line above.
      parent.addView(root);
    }
    // Both inflate overloads finish here, so the same required-view checks and the same exception
    // apply whichever entry point is used.
    return bind(root);
  }

  /**
   * Does no inflation itself; it accepts any view whose descendants carry the fragment_statistics
   * ids. The root is cast to ConstraintLayout only at the end, after every lookup passes, so a
   * wrong root type surfaces as ClassCastException only when no id is missing.
   */
  @NonNull
  public static FragmentStatisticsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // A labeled block lets each failed check jump straight past the return to the throw below.
    // Leaving the block therefore always means a view was not found, and the return inside is the
    // only way out that produces a binding.
    missingId: {
      // The ids are checked in alphabetical order of their names. For example, with both cl_date
      // and tv_total absent, id holds R.id.cl_date when the block exits, and only cl_date is named
      // in the exception.
      id = R.id.barrier_text_end;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when nothing matches. The result is cast to the declared variable type,
      // so a view of another class under this id throws ClassCastException here instead of
      // breaking out.
      Barrier barrierTextEnd = ViewBindings.findChildViewById(rootView, id);
      // If rootView is not a ViewGroup, findChildViewById returns null for every id. This first
      // check then fails, and the exception names barrier_text_end whatever the caller passed.
      if (barrierTextEnd == null) {
        break missingId;
      }

      id = R.id.calendar_view;
      // The assignment casts to CustomCalendarView. A different view class under calendar_view
      // makes a ClassCastException escape bind rather than the missing-id exception.
      CustomCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.cl_compare;
      ConstraintLayout clCompare = ViewBindings.findChildViewById(rootView, id);
      if (clCompare == null) {
        break missingId;
      }

      id = R.id.cl_date;
      ConstraintLayout clDate = ViewBindings.findChildViewById(rootView, id);
      if (clDate == null) {
        break missingId;
      }

      // cl_day_total and cl_day_total_all share a prefix but are matched exactly, so a layout that
      // has only the longer id still fails at this check.
      id = R.id.cl_day_total;
      ConstraintLayout clDayTotal = ViewBindings.findChildViewById(rootView, id);
      if (clDayTotal == null) {
        break missingId;
      }

      id = R.id.cl_day_total_all;
      ConstraintLayout clDayTotalAll = ViewBindings.findChildViewById(rootView, id);
      if (clDayTotalAll == null) {
        break missingId;
      }

      id = R.id.cl_day_total_all_fixed;
      ConstraintLayout clDayTotalAllFixed = ViewBindings.findChildViewById(rootView, id);
      if (clDayTotalAllFixed == null) {
        break missingId;
      }

      id = R.id.cl_day_total_fixed;
      ConstraintLayout clDayTotalFixed = ViewBindings.findChildViewById(rootView, id);
      if (clDayTotalFixed == null) {
        break missingId;
      }

      id = R.id.cl_day_total_left;
      ConstraintLayout clDayTotalLeft = ViewBindings.findChildViewById(rootView, id);
      if (clDayTotalLeft == null) {
        break missingId;
      }

      id = R.id.cl_day_total_left_fixed;
      ConstraintLayout clDayTotalLeftFixed = ViewBindings.findChildViewById(rootView, id);
      if (clDayTotalLeftFixed == null) {
        break missingId;
      }

      id = R.id.cl_day_total_right;
      ConstraintLayout clDayTotalRight = ViewBindings.findChildViewById(rootView, id);
      if (clDayTotalRight == null) {
        break missingId;
      }

      id = R.id.cl_day_total_right_fixed;
      ConstraintLayout clDayTotalRightFixed = ViewBindings.findChildViewById(rootView, id);
      if (clDayTotalRightFixed == null) {
        break missingId;
      }

      id = R.id.cl_header_box;
      ConstraintLayout clHeaderBox = ViewBindings.findChildViewById(rootView, id);
      if (clHeaderBox == null) {
        break missingId;
      }

      id = R.id.cl_month_total_fixed;
      ConstraintLayout clMonthTotalFixed = ViewBindings.findChildViewById(rootView, id);
      if (clMonthTotalFixed == null) {
        break missingId;
      }

      // From here on, the seven cl_tab_month_day_total ids are checked in the same exact-match
      // way. No _fixed variant without a side is requested in this group.
      id = R.id.cl_tab_month_day_total;
      ConstraintLayout clTabMonthDayTotal = ViewBindings.findChildViewById(rootView, id);
      if (clTabMonthDayTotal == null) {
        break missingId;
      }

      id = R.id.cl_tab_month_day_total_all;
      ConstraintLayout clTabMonthDayTotalAll = ViewBindings.findChildViewById(rootView, id);
      if (clTabMonthDayTotalAll == null) {
        break missingId;
      }

      id = R.id.cl_tab_month_day_total_all_fixed;
      ConstraintLayout clTabMonthDayTotalAllFixed = ViewBindings.findChildViewById(rootView, id);
      if (clTabMonthDayTotalAllFixed == null) {
        break missingId;
      }

      id = R.id.cl_tab_month_day_total_left;
      ConstraintLayout clTabMonthDayTotalLeft = ViewBindings.findChildViewById(rootView, id);
      if (clTabMonthDayTotalLeft == null) {
        break missingId;
      }

      id = R.id.cl_tab_month_day_total_left_fixed;
      ConstraintLayout clTabMonthDayTotalLeftFixed = ViewBindings.findChildViewById(rootView, id);
      if (clTabMonthDayTotalLeftFixed == null) {
        break missingId;
      }

      id = R.id.cl_tab_month_day_total_right;
      ConstraintLayout clTabMonthDayTotalRight = ViewBindings.findChildViewById(rootView, id);
      if (clTabMonthDayTotalRight == null) {
        break missingId;
      }

      id = R.id.cl_tab_month_day_total_right_fixed;
      ConstraintLayout clTabMonthDayTotalRightFixed = ViewBindings.findChildViewById(rootView, id);
      if (clTabMonthDayTotalRightFixed == null) {
        break missingId;
      }

      id = R.id.cl_week_date;
      ConstraintLayout clWeekDate = ViewBindings.findChildViewById(rootView, id);
      if (clWeekDate == null) {
        break missingId;
      }

      id = R.id.cl_week_total_detail;
      ConstraintLayout clWeekTotalDetail = ViewBindings.findChildViewById(rootView, id);
      if (clWeekTotalDetail == null) {
        break missingId;
      }

      // The cast here is to LinearLayout, so the header element must be a LinearLayout or a
      // subclass of it.
      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_week_next;
      ImageView ivWeekNext = ViewBindings.findChildViewById(rootView, id);
      if (ivWeekNext == null) {
        break missingId;
      }

      id = R.id.iv_week_previous;
      ImageView ivWeekPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivWeekPrevious == null) {
        break missingId;
      }

      // The LinearLayoutCompat cast starts here. A LinearLayout under ll_bottom_content would be
      // found but would fail the cast, because the two classes are unrelated.
      id = R.id.ll_bottom_content;
      LinearLayoutCompat llBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (llBottomContent == null) {
        break missingId;
      }

      id = R.id.ll_day;
      LinearLayout llDay = ViewBindings.findChildViewById(rootView, id);
      if (llDay == null) {
        break missingId;
      }

      id = R.id.ll_month;
      LinearLayout llMonth = ViewBindings.findChildViewById(rootView, id);
      if (llMonth == null) {
        break missingId;
      }

      id = R.id.ll_month_chart_content;
      LinearLayoutCompat llMonthChartContent = ViewBindings.findChildViewById(rootView, id);
      if (llMonthChartContent == null) {
        break missingId;
      }

      id = R.id.ll_top_content;
      LinearLayoutCompat llTopContent = ViewBindings.findChildViewById(rootView, id);
      if (llTopContent == null) {
        break missingId;
      }

      id = R.id.ll_total_box;
      LinearLayoutCompat llTotalBox = ViewBindings.findChildViewById(rootView, id);
      if (llTotalBox == null) {
        break missingId;
      }

      id = R.id.ll_total_tab;
      LinearLayoutCompat llTotalTab = ViewBindings.findChildViewById(rootView, id);
      if (llTotalTab == null) {
        break missingId;
      }

      id = R.id.ll_week;
      LinearLayout llWeek = ViewBindings.findChildViewById(rootView, id);
      if (llWeek == null) {
        break missingId;
      }

      id = R.id.ll_week_chart_content;
      LinearLayoutCompat llWeekChartContent = ViewBindings.findChildViewById(rootView, id);
      if (llWeekChartContent == null) {
        break missingId;
      }

      id = R.id.ll_week_current_total_box;
      LinearLayoutCompat llWeekCurrentTotalBox = ViewBindings.findChildViewById(rootView, id);
      if (llWeekCurrentTotalBox == null) {
        break missingId;
      }

      id = R.id.ll_week_previous_total_box;
      LinearLayoutCompat llWeekPreviousTotalBox = ViewBindings.findChildViewById(rootView, id);
      if (llWeekPreviousTotalBox == null) {
        break missingId;
      }

      id = R.id.ll_year;
      LinearLayout llYear = ViewBindings.findChildViewById(rootView, id);
      if (llYear == null) {
        break missingId;
      }

      // Looked up as plain View, because only the nested binding built from it is stored. Its
      // class is not checked here.
      id = R.id.month_chart;
      View monthChart = ViewBindings.findChildViewById(rootView, id);
      if (monthChart == null) {
        break missingId;
      }
      // The nested binding is created as soon as its container is found. Any exception thrown by
      // ItemStatisticsChartBinding.bind leaves this method at once, before the later ids are
      // checked, and only the returned wrapper reaches the constructor.
      ItemStatisticsChartBinding binding_monthChart = ItemStatisticsChartBinding.bind(monthChart);

      // The camelCase id is part of the lookup. Changing it to recycler_view in the layout would
      // make this check fail, because ids are compared exactly.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Cast to NestedScrollView, so the scrollView element must be that class or a subclass. A
      // plain ScrollView would fail the cast.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Cast to SwipeRefreshLayout, with the same exact-class requirement as the scroll view
      // above.
      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // TextView casts begin here. Subclasses such as Button or AppCompatTextView also satisfy
      // them, so the element class can vary as long as it extends TextView.
      id = R.id.tv_arrow;
      TextView tvArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow == null) {
        break missingId;
      }

      id = R.id.tv_compare;
      TextView tvCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvCompare == null) {
        break missingId;
      }

      id = R.id.tv_current_detail;
      TextView tvCurrentDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDetail == null) {
        break missingId;
      }

      id = R.id.tv_current_total_tip;
      TextView tvCurrentTotalTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTotalTip == null) {
        break missingId;
      }

      // tv_date and tv_day_date are unrelated ids despite the similar names. Each one must be
      // present on its own.
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      // This block and the thirteen after it cover the tv_day views, which come as plain, Fixed,
      // Title and Title Fixed variants. A missing Fixed twin fails bind even when its unsuffixed
      // view exists.
      id = R.id.tv_day_date;
      TextView tvDayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDayDate == null) {
        break missingId;
      }

      id = R.id.tv_day_date_fixed;
      TextView tvDayDateFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvDayDateFixed == null) {
        break missingId;
      }

      id = R.id.tv_day_left_size;
      TextView tvDayLeftSize = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLeftSize == null) {
        break missingId;
      }

      id = R.id.tv_day_left_size_fixed;
      TextView tvDayLeftSizeFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLeftSizeFixed == null) {
        break missingId;
      }

      id = R.id.tv_day_left_size_title;
      TextView tvDayLeftSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLeftSizeTitle == null) {
        break missingId;
      }

      id = R.id.tv_day_left_size_title_fixed;
      TextView tvDayLeftSizeTitleFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLeftSizeTitleFixed == null) {
        break missingId;
      }

      id = R.id.tv_day_right_size;
      TextView tvDayRightSize = ViewBindings.findChildViewById(rootView, id);
      if (tvDayRightSize == null) {
        break missingId;
      }

      id = R.id.tv_day_right_size_fixed;
      TextView tvDayRightSizeFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvDayRightSizeFixed == null) {
        break missingId;
      }

      id = R.id.tv_day_right_size_title;
      TextView tvDayRightSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDayRightSizeTitle == null) {
        break missingId;
      }

      id = R.id.tv_day_right_size_title_fixed;
      TextView tvDayRightSizeTitleFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvDayRightSizeTitleFixed == null) {
        break missingId;
      }

      id = R.id.tv_day_size;
      TextView tvDaySize = ViewBindings.findChildViewById(rootView, id);
      if (tvDaySize == null) {
        break missingId;
      }

      id = R.id.tv_day_size_fixed;
      TextView tvDaySizeFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvDaySizeFixed == null) {
        break missingId;
      }

      id = R.id.tv_day_size_title;
      TextView tvDaySizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDaySizeTitle == null) {
        break missingId;
      }

      id = R.id.tv_day_size_title_fixed;
      TextView tvDaySizeTitleFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvDaySizeTitleFixed == null) {
        break missingId;
      }

      id = R.id.tv_diff;
      TextView tvDiff = ViewBindings.findChildViewById(rootView, id);
      if (tvDiff == null) {
        break missingId;
      }

      id = R.id.tv_month;
      TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_previous_detail;
      TextView tvPreviousDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviousDetail == null) {
        break missingId;
      }

      id = R.id.tv_tab_left;
      TextView tvTabLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLeft == null) {
        break missingId;
      }

      // The tv_tab_month_day views are checked in the same variant order as the tv_day views.
      // Alphabetical order puts them after tv_tab_left and before tv_tab_right.
      id = R.id.tv_tab_month_day_date;
      TextView tvTabMonthDayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDayDate == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_date_fixed;
      TextView tvTabMonthDayDateFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDayDateFixed == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_left_size;
      TextView tvTabMonthDayLeftSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDayLeftSize == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_left_size_fixed;
      TextView tvTabMonthDayLeftSizeFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDayLeftSizeFixed == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_left_size_title;
      TextView tvTabMonthDayLeftSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDayLeftSizeTitle == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_left_size_title_fixed;
      TextView tvTabMonthDayLeftSizeTitleFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDayLeftSizeTitleFixed == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_right_size;
      TextView tvTabMonthDayRightSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDayRightSize == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_right_size_fixed;
      TextView tvTabMonthDayRightSizeFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDayRightSizeFixed == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_right_size_title;
      TextView tvTabMonthDayRightSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDayRightSizeTitle == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_right_size_title_fixed;
      TextView tvTabMonthDayRightSizeTitleFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDayRightSizeTitleFixed == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_size;
      TextView tvTabMonthDaySize = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDaySize == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_size_fixed;
      TextView tvTabMonthDaySizeFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDaySizeFixed == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_size_title;
      TextView tvTabMonthDaySizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDaySizeTitle == null) {
        break missingId;
      }

      id = R.id.tv_tab_month_day_size_title_fixed;
      TextView tvTabMonthDaySizeTitleFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMonthDaySizeTitleFixed == null) {
        break missingId;
      }

      id = R.id.tv_tab_right;
      TextView tvTabRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTabRight == null) {
        break missingId;
      }

      id = R.id.tv_tab_total;
      TextView tvTabTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTotal == null) {
        break missingId;
      }

      // tv_total and tv_total_tip are separate required ids. tv_tab_total above is a third,
      // distinct view.
      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_total_tip;
      TextView tvTotalTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTip == null) {
        break missingId;
      }

      id = R.id.tv_week;
      TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      // The week total views are checked in alphabetical order: current total, then date, then
      // previous total. The first one missing is the one reported.
      id = R.id.tv_week_current_total;
      TextView tvWeekCurrentTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekCurrentTotal == null) {
        break missingId;
      }

      id = R.id.tv_week_date;
      TextView tvWeekDate = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekDate == null) {
        break missingId;
      }

      id = R.id.tv_week_previous_total;
      TextView tvWeekPreviousTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekPreviousTotal == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // The View-typed lookups begin here. No cast can fail for these, so the null check is their
      // only requirement.
      id = R.id.v_bg_white;
      View vBgWhite = ViewBindings.findChildViewById(rootView, id);
      if (vBgWhite == null) {
        break missingId;
      }

      id = R.id.v_current_icon;
      View vCurrentIcon = ViewBindings.findChildViewById(rootView, id);
      if (vCurrentIcon == null) {
        break missingId;
      }

      id = R.id.v_day_line;
      View vDayLine = ViewBindings.findChildViewById(rootView, id);
      if (vDayLine == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.v_month_line;
      View vMonthLine = ViewBindings.findChildViewById(rootView, id);
      if (vMonthLine == null) {
        break missingId;
      }

      id = R.id.v_previous_icon;
      View vPreviousIcon = ViewBindings.findChildViewById(rootView, id);
      if (vPreviousIcon == null) {
        break missingId;
      }

      id = R.id.v_week_line;
      View vWeekLine = ViewBindings.findChildViewById(rootView, id);
      if (vWeekLine == null) {
        break missingId;
      }

      id = R.id.v_year_line;
      View vYearLine = ViewBindings.findChildViewById(rootView, id);
      if (vYearLine == null) {
        break missingId;
      }

      // vYearMarginTop is looked up like any other view, so the layout must give that element an
      // id, even though only its presence is checked here.
      id = R.id.v_year_margin_top;
      View vYearMarginTop = ViewBindings.findChildViewById(rootView, id);
      if (vYearMarginTop == null) {
        break missingId;
      }

      // The last lookup. A layout missing only week_chart still runs every check above before
      // failing here, and the exception names week_chart.
      id = R.id.week_chart;
      View weekChart = ViewBindings.findChildViewById(rootView, id);
      if (weekChart == null) {
        break missingId;
      }
      // After this line every local is non-null, and both chart containers have been wrapped. That
      // is what lets the return below pass them all to the constructor.
      ItemStatisticsChartBinding binding_weekChart = ItemStatisticsChartBinding.bind(weekChart);

      // Reached only when every lookup succeeded. The cast of rootView happens here, so a root
      // that is not a ConstraintLayout but has every child throws ClassCastException from this
      // line. The argument order must match the constructor's parameter order.
      return new FragmentStatisticsBinding((ConstraintLayout) rootView, barrierTextEnd,
          calendarView, clCompare, clDate, clDayTotal, clDayTotalAll, clDayTotalAllFixed,
          clDayTotalFixed, clDayTotalLeft, clDayTotalLeftFixed, clDayTotalRight,
          clDayTotalRightFixed, clHeaderBox, clMonthTotalFixed, clTabMonthDayTotal,
          clTabMonthDayTotalAll, clTabMonthDayTotalAllFixed, clTabMonthDayTotalLeft,
          clTabMonthDayTotalLeftFixed, clTabMonthDayTotalRight, clTabMonthDayTotalRightFixed,
          clWeekDate, clWeekTotalDetail, header, ivAdd, ivWeekNext, ivWeekPrevious,
          llBottomContent, llDay, llMonth, llMonthChartContent, llTopContent, llTotalBox,
          llTotalTab, llWeek, llWeekChartContent, llWeekCurrentTotalBox,
          llWeekPreviousTotalBox, llYear, binding_monthChart, recyclerView, scrollView,
          swipeRefreshLayout, tvArrow, tvCompare, tvCurrentDetail, tvCurrentTotalTip, tvDate,
          tvDay, tvDayDate, tvDayDateFixed, tvDayLeftSize, tvDayLeftSizeFixed, tvDayLeftSizeTitle,
          tvDayLeftSizeTitleFixed, tvDayRightSize, tvDayRightSizeFixed, tvDayRightSizeTitle,
          tvDayRightSizeTitleFixed, tvDaySize, tvDaySizeFixed, tvDaySizeTitle,
          tvDaySizeTitleFixed, tvDiff, tvMonth, tvPreviousDetail, tvTabLeft, tvTabMonthDayDate,
          tvTabMonthDayDateFixed, tvTabMonthDayLeftSize, tvTabMonthDayLeftSizeFixed,
          tvTabMonthDayLeftSizeTitle, tvTabMonthDayLeftSizeTitleFixed, tvTabMonthDayRightSize,
          tvTabMonthDayRightSizeFixed, tvTabMonthDayRightSizeTitle,
          tvTabMonthDayRightSizeTitleFixed, tvTabMonthDaySize, tvTabMonthDaySizeFixed,
          tvTabMonthDaySizeTitle, tvTabMonthDaySizeTitleFixed, tvTabRight, tvTabTotal, tvTotal,
          tvTotalTip, tvWeek, tvWeekCurrentTotal, tvWeekDate, tvWeekPreviousTotal, tvYear,
          vBgWhite, vCurrentIcon, vDayLine, vDivider, vMonthLine, vPreviousIcon, vWeekLine,
          vYearLine, vYearMarginTop, binding_weekChart);
    }
    // id still holds the value assigned just before the failing lookup. getResourceName turns it
    // into the full package:type/entry form, so the message ends in something like id/tv_total.
    // Every id here comes from R.id, so the name resolves.
    String missingId = rootView.getResources().getResourceName(id);
    // bind ends by throwing, so it never returns null and never returns a binding with some fields
    // unset. Callers see a NullPointerException whose message carries the resource name of the
    // first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
