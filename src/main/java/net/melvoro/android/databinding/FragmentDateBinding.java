/*
 * Wraps the view tree of the fragment_date layout so callers reach each of its views through a
 * typed final field instead of repeated id lookups. A caller either inflates the layout through
 * one of the two inflate methods, which then hand the new root to bind, or passes an existing root
 * straight to bind. bind looks up every required id below the root in a fixed order and turns the
 * two included sub-layouts into their own binding objects. Only then does it run the private
 * constructor, so an instance either has every field filled or is never created, and the first id
 * that cannot be found ends the lookup with a NullPointerException naming that id.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * Instances never change after creation: every field is final and set once in the private
 * constructor, which only bind calls, so every instance has passed all of bind's id checks.
 */
public final class FragmentDateBinding implements ViewBinding {
  /**
   * Root of the inflated or passed-in tree, cast to ConstraintLayout in bind; a root of another
   * type makes that cast throw ClassCastException, and only after all id lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each of the five buttons is found by its btn_date_* id and stored as found; this class
   * attaches no listeners to any of them.
   */
  @NonNull
  public final ImageButton btnDateNextDay;

  @NonNull
  public final ImageButton btnDateNextWeek;

  @NonNull
  public final ImageButton btnDatePrevDay;

  @NonNull
  public final ImageButton btnDatePrevWeek;

  @NonNull
  public final ImageButton btnDateSearch;

  @NonNull
  public final TextView cityName;

  @NonNull
  public final LinearLayout cityNameContainer;

  @NonNull
  public final RelativeLayout cityRibbon;

  @NonNull
  public final TextView cityTimezone;

  @NonNull
  public final TextView currentRoshchodeshCaption;

  @NonNull
  public final TextView customEventsCaptionThatnight;

  @NonNull
  public final TextView customEventsCaptionToday;

  @NonNull
  public final TextView customEventsCaptionTonight;

  @NonNull
  public final LinearLayout customEventsListContainer;

  @NonNull
  public final TableLayout customeventsListToday;

  @NonNull
  public final TableLayout customeventsListTonight;

  @NonNull
  public final ScrollView dateScrollView;

  @NonNull
  public final TextView gregDateLabel;

  /**
   * Both Guideline fields are looked up like any other view, so removing either guideline from the
   * layout makes bind fail even if nothing reads the field.
   */
  @NonNull
  public final Guideline guideline03perc;

  @NonNull
  public final Guideline guideline97perc;

  @NonNull
  public final TextView hebrewDateLabel;

  /**
   * Holds the binding built from the view with id include_hintbulb_tehilim_yomi rather than that
   * view itself, so views inside that include are reached through this object.
   */
  @NonNull
  public final FramelayoutHintBulbBinding includeHintbulbTehilimYomi;

  /**
   * Built like the field above from the include_zmanim view; its bind runs while this class's bind
   * is still in progress, so any exception it throws propagates out of FragmentDateBinding.bind
   * and no instance is created.
   */
  @NonNull
  public final FragmentDateZmanimBinding includeZmanim;

  @NonNull
  public final FrameLayout nextFestivalPanelContainer;

  @NonNull
  public final TextView omer;

  @NonNull
  public final TextView omerPrefix;

  @NonNull
  public final FrameLayout roshChodeshPanelContainer;

  /**
   * Typed as plain View, so a view of any class carrying the separator_after_greg_date_label id
   * passes the assignment in bind.
   */
  @NonNull
  public final View separatorAfterGregDateLabel;

  @NonNull
  public final FrameLayout shabbatPanelContainer;

  @NonNull
  public final RelativeLayout tachanun;

  @NonNull
  public final TextView tachanunText;

  @NonNull
  public final TextView textViewDateInHeb;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final LinearLayout tsadikimContainer;

  @NonNull
  public final TextView tzadikimDate;

  @NonNull
  public final TextView tzadikimNames;

  /**
   * Only stores its arguments and checks nothing itself; it relies on bind having already rejected
   * every null lookup.
   */
  private FragmentDateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnDateNextDay,
      @NonNull ImageButton btnDateNextWeek, @NonNull ImageButton btnDatePrevDay,
      @NonNull ImageButton btnDatePrevWeek, @NonNull ImageButton btnDateSearch,
      @NonNull TextView cityName, @NonNull LinearLayout cityNameContainer,
      @NonNull RelativeLayout cityRibbon, @NonNull TextView cityTimezone,
      @NonNull TextView currentRoshchodeshCaption, @NonNull TextView customEventsCaptionThatnight,
      @NonNull TextView customEventsCaptionToday, @NonNull TextView customEventsCaptionTonight,
      @NonNull LinearLayout customEventsListContainer, @NonNull TableLayout customeventsListToday,
      @NonNull TableLayout customeventsListTonight, @NonNull ScrollView dateScrollView,
      @NonNull TextView gregDateLabel, @NonNull Guideline guideline03perc,
      @NonNull Guideline guideline97perc, @NonNull TextView hebrewDateLabel,
      @NonNull FramelayoutHintBulbBinding includeHintbulbTehilimYomi,
      @NonNull FragmentDateZmanimBinding includeZmanim,
      @NonNull FrameLayout nextFestivalPanelContainer, @NonNull TextView omer,
      @NonNull TextView omerPrefix, @NonNull FrameLayout roshChodeshPanelContainer,
      @NonNull View separatorAfterGregDateLabel, @NonNull FrameLayout shabbatPanelContainer,
      @NonNull RelativeLayout tachanun, @NonNull TextView tachanunText,
      @NonNull TextView textViewDateInHeb, @NonNull LinearLayout toolbar,
      @NonNull LinearLayout tsadikimContainer, @NonNull TextView tzadikimDate,
      @NonNull TextView tzadikimNames) {
    this.rootView = rootView;
    this.btnDateNextDay = btnDateNextDay;
    this.btnDateNextWeek = btnDateNextWeek;
    this.btnDatePrevDay = btnDatePrevDay;
    this.btnDatePrevWeek = btnDatePrevWeek;
    this.btnDateSearch = btnDateSearch;
    this.cityName = cityName;
    this.cityNameContainer = cityNameContainer;
    this.cityRibbon = cityRibbon;
    this.cityTimezone = cityTimezone;
    this.currentRoshchodeshCaption = currentRoshchodeshCaption;
    this.customEventsCaptionThatnight = customEventsCaptionThatnight;
    this.customEventsCaptionToday = customEventsCaptionToday;
    this.customEventsCaptionTonight = customEventsCaptionTonight;
    this.customEventsListContainer = customEventsListContainer;
    this.customeventsListToday = customeventsListToday;
    this.customeventsListTonight = customeventsListTonight;
    this.dateScrollView = dateScrollView;
    this.gregDateLabel = gregDateLabel;
    this.guideline03perc = guideline03perc;
    this.guideline97perc = guideline97perc;
    this.hebrewDateLabel = hebrewDateLabel;
    this.includeHintbulbTehilimYomi = includeHintbulbTehilimYomi;
    this.includeZmanim = includeZmanim;
    this.nextFestivalPanelContainer = nextFestivalPanelContainer;
    this.omer = omer;
    this.omerPrefix = omerPrefix;
    this.roshChodeshPanelContainer = roshChodeshPanelContainer;
    this.separatorAfterGregDateLabel = separatorAfterGregDateLabel;
    this.shabbatPanelContainer = shabbatPanelContainer;
    this.tachanun = tachanun;
    this.tachanunText = tachanunText;
    this.textViewDateInHeb = textViewDateInHeb;
    this.toolbar = toolbar;
    this.tsadikimContainer = tsadikimContainer;
    this.tzadikimDate = tzadikimDate;
    this.tzadikimNames = tzadikimNames;
  }

  /**
   * Returns the root passed to bind, the ancestor of every view field here, so detaching or
   * replacing it takes all of those views with it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent LayoutInflater creates no layout params for the root, so its layout_*
   * attributes from the XML have no effect unless the caller sets params when adding it somewhere.
   */
  @NonNull
  public static FragmentDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses parent only to build layout params for the root and adds the root afterwards when
   * attachToParent is true, which then requires a non-null parent; because bind runs after the
   * add, a failed bind leaves the root already in parent.
   */
  @NonNull
  public static FragmentDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_date, parent, false);
    // Attaching by hand instead of through inflate's third argument keeps inflate's return value
    // equal to the layout root; with true, inflate would return parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the fragment_date ids, whether it came from inflate or
   * from elsewhere. Lookups stop at the first absent id, so only that id is reported even when
   * several are absent; the views found are stored as they are.
   */
  @NonNull
  public static FragmentDateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each lookup and read only after the block ends, so at that point it
    // holds the id of the lookup that failed; keep that assignment ahead of the lookup when adding
    // a view.
    missingId: {
      id = R.id.btn_date_next_day;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing matches. The result is cast to the variable's type at this assignment, so a
      // view with this id but of another class throws ClassCastException here instead of reaching
      // the missing-id message.
      ImageButton btnDateNextDay = ViewBindings.findChildViewById(rootView, id);
      if (btnDateNextDay == null) {
        break missingId;
      }

      id = R.id.btn_date_next_week;
      ImageButton btnDateNextWeek = ViewBindings.findChildViewById(rootView, id);
      if (btnDateNextWeek == null) {
        break missingId;
      }

      id = R.id.btn_date_prev_day;
      ImageButton btnDatePrevDay = ViewBindings.findChildViewById(rootView, id);
      if (btnDatePrevDay == null) {
        break missingId;
      }

      id = R.id.btn_date_prev_week;
      ImageButton btnDatePrevWeek = ViewBindings.findChildViewById(rootView, id);
      if (btnDatePrevWeek == null) {
        break missingId;
      }

      id = R.id.btn_date_search;
      ImageButton btnDateSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnDateSearch == null) {
        break missingId;
      }

      id = R.id.city_name;
      TextView cityName = ViewBindings.findChildViewById(rootView, id);
      if (cityName == null) {
        break missingId;
      }

      id = R.id.city_name_container;
      LinearLayout cityNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (cityNameContainer == null) {
        break missingId;
      }

      id = R.id.city_ribbon;
      RelativeLayout cityRibbon = ViewBindings.findChildViewById(rootView, id);
      if (cityRibbon == null) {
        break missingId;
      }

      id = R.id.city_timezone;
      TextView cityTimezone = ViewBindings.findChildViewById(rootView, id);
      if (cityTimezone == null) {
        break missingId;
      }

      id = R.id.current_roshchodesh_caption;
      TextView currentRoshchodeshCaption = ViewBindings.findChildViewById(rootView, id);
      if (currentRoshchodeshCaption == null) {
        break missingId;
      }

      id = R.id.custom_events_caption_thatnight;
      TextView customEventsCaptionThatnight = ViewBindings.findChildViewById(rootView, id);
      if (customEventsCaptionThatnight == null) {
        break missingId;
      }

      id = R.id.custom_events_caption_today;
      TextView customEventsCaptionToday = ViewBindings.findChildViewById(rootView, id);
      if (customEventsCaptionToday == null) {
        break missingId;
      }

      id = R.id.custom_events_caption_tonight;
      TextView customEventsCaptionTonight = ViewBindings.findChildViewById(rootView, id);
      if (customEventsCaptionTonight == null) {
        break missingId;
      }

      id = R.id.custom_events_list_container;
      LinearLayout customEventsListContainer = ViewBindings.findChildViewById(rootView, id);
      if (customEventsListContainer == null) {
        break missingId;
      }

      id = R.id.customevents_list_today;
      TableLayout customeventsListToday = ViewBindings.findChildViewById(rootView, id);
      if (customeventsListToday == null) {
        break missingId;
      }

      id = R.id.customevents_list_tonight;
      TableLayout customeventsListTonight = ViewBindings.findChildViewById(rootView, id);
      if (customeventsListTonight == null) {
        break missingId;
      }

      id = R.id.date_scroll_view;
      ScrollView dateScrollView = ViewBindings.findChildViewById(rootView, id);
      if (dateScrollView == null) {
        break missingId;
      }

      id = R.id.greg_date_label;
      TextView gregDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (gregDateLabel == null) {
        break missingId;
      }

      id = R.id.guideline_03perc;
      Guideline guideline03perc = ViewBindings.findChildViewById(rootView, id);
      if (guideline03perc == null) {
        break missingId;
      }

      id = R.id.guideline_97perc;
      Guideline guideline97perc = ViewBindings.findChildViewById(rootView, id);
      if (guideline97perc == null) {
        break missingId;
      }

      id = R.id.hebrew_date_label;
      TextView hebrewDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (hebrewDateLabel == null) {
        break missingId;
      }

      // The included view is fetched as a plain View and handed to the nested binding class only
      // after the null check, so that bind never receives null.
      id = R.id.include_hintbulb_tehilim_yomi;
      View includeHintbulbTehilimYomi = ViewBindings.findChildViewById(rootView, id);
      if (includeHintbulbTehilimYomi == null) {
        break missingId;
      }
      FramelayoutHintBulbBinding binding_includeHintbulbTehilimYomi = FramelayoutHintBulbBinding.bind(includeHintbulbTehilimYomi);

      id = R.id.include_zmanim;
      View includeZmanim = ViewBindings.findChildViewById(rootView, id);
      if (includeZmanim == null) {
        break missingId;
      }
      FragmentDateZmanimBinding binding_includeZmanim = FragmentDateZmanimBinding.bind(includeZmanim);

      id = R.id.nextFestivalPanelContainer;
      FrameLayout nextFestivalPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (nextFestivalPanelContainer == null) {
        break missingId;
      }

      id = R.id.omer;
      TextView omer = ViewBindings.findChildViewById(rootView, id);
      if (omer == null) {
        break missingId;
      }

      id = R.id.omer_prefix;
      TextView omerPrefix = ViewBindings.findChildViewById(rootView, id);
      if (omerPrefix == null) {
        break missingId;
      }

      id = R.id.roshChodeshPanelContainer;
      FrameLayout roshChodeshPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (roshChodeshPanelContainer == null) {
        break missingId;
      }

      id = R.id.separator_after_greg_date_label;
      View separatorAfterGregDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (separatorAfterGregDateLabel == null) {
        break missingId;
      }

      id = R.id.shabbatPanelContainer;
      FrameLayout shabbatPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (shabbatPanelContainer == null) {
        break missingId;
      }

      id = R.id.tachanun;
      RelativeLayout tachanun = ViewBindings.findChildViewById(rootView, id);
      if (tachanun == null) {
        break missingId;
      }

      id = R.id.tachanun_text;
      TextView tachanunText = ViewBindings.findChildViewById(rootView, id);
      if (tachanunText == null) {
        break missingId;
      }

      id = R.id.textView_date_in_heb;
      TextView textViewDateInHeb = ViewBindings.findChildViewById(rootView, id);
      if (textViewDateInHeb == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tsadikim_container;
      LinearLayout tsadikimContainer = ViewBindings.findChildViewById(rootView, id);
      if (tsadikimContainer == null) {
        break missingId;
      }

      id = R.id.tzadikimDate;
      TextView tzadikimDate = ViewBindings.findChildViewById(rootView, id);
      if (tzadikimDate == null) {
        break missingId;
      }

      id = R.id.tzadikimNames;
      TextView tzadikimNames = ViewBindings.findChildViewById(rootView, id);
      if (tzadikimNames == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; rootView is cast here, so a root of the
      // wrong type fails at this point rather than earlier.
      return new FragmentDateBinding((ConstraintLayout) rootView, btnDateNextDay, btnDateNextWeek,
          btnDatePrevDay, btnDatePrevWeek, btnDateSearch, cityName, cityNameContainer, cityRibbon,
          cityTimezone, currentRoshchodeshCaption, customEventsCaptionThatnight,
          customEventsCaptionToday, customEventsCaptionTonight, customEventsListContainer,
          customeventsListToday, customeventsListTonight, dateScrollView, gregDateLabel,
          guideline03perc, guideline97perc, hebrewDateLabel, binding_includeHintbulbTehilimYomi,
          binding_includeZmanim, nextFestivalPanelContainer, omer, omerPrefix,
          roshChodeshPanelContainer, separatorAfterGregDateLabel, shabbatPanelContainer, tachanun,
          tachanunText, textViewDateInHeb, toolbar, tsadikimContainer, tzadikimDate, tzadikimNames);
    }
    // Turns the numeric id into its full resource name for the message, in the form
    // "net.melvoro.android:id/omer".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever holds a binding with an unset field;
    // for example, if the layout lacks tachanun_text, the tachanun lookup passes, tachanun_text
    // breaks out, and the message ends in id/tachanun_text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
