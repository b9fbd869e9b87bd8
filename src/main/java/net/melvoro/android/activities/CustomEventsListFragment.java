/*
 * Shows a searchable list of birthday, yahrzeit or all custom events taken from the app singleton.
 * Add, edit, sort and date actions are sent as app-packaged broadcasts instead of calling other
 * screens directly. onCreateView binds the views and registers a receiver for INTENT_REFRESH, and
 * onActivityCreated reads the arguments, builds the adapter and does the first refresh; refresh
 * does nothing before that. Search text, sorting and refresh broadcasts all go through refresh,
 * which refills the adapter and switches between the list and the empty state. An id given to
 * flashEvent beforehand makes doFlash scroll to that event and briefly highlight its row.
 */
package net.melvoro.android.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.R;
import net.melvoro.android.activities.customevents.AzcaraDetailsFragment;
import net.melvoro.android.activities.customevents.BirthdayDetailsFragment;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.HDateUtil;
import net.melvoro.jdate.JDate;

public class CustomEventsListFragment extends ListFragment implements SearchView.OnQueryTextListener
{
	/**
	 * Only INTENT_REFRESH is received here; INTENT_ADD and INTENT_EDIT are only sent.
	 */
	public static final String INTENT_REFRESH = "CustomEventsListFragment:INTENT_REFRESH";
	public static final String INTENT_ADD = "CustomEventsListFragment:INTENT_ADD";
	public static final String INTENT_EDIT = "CustomEventsListFragment:INTENT_EDIT";

	public static final String EXTRA_BIRTHDAY = "birthday";
	public static final String EXTRA_ALL = "all";

	View addButton, emptyState;
	SearchView searchBar;
	Button emptyStateButton;
	TextView introText;
	ImageButton sortButton;
	/**
	 * Lower-cased search text, where an empty string means no filtering.
	 */
	String searchFilter = "";
	/**
	 * Created on first use in diacriticsContains.
	 */
	Collator collator;
	private boolean birthdays, all;
	private BroadcastReceiver onRefreshListener;
	private ArrayAdapter<CustomEvent> adapter;
	private String evtIdToFlash;
	/**
	 * Row that getView highlights once, or -1 for none.
	 */
	private int flashEventPosition = -1;

	/**
	 * Only stores the id. doFlash runs 200 ms after onActivityCreated, so the id must be set
	 * before then to take effect.
	 */
	public void flashEvent(String evtId)
	{
		this.evtIdToFlash = evtId;
	}

	private void doFlash()
	{
		if (evtIdToFlash == null) return;
		// Linear scan by id, where only the first matching event is flashed.
		int N = adapter.getCount();
		for(int i = 0; i < N; i++)
		{
			CustomEvent event = adapter.getItem(i);
			if (evtIdToFlash.equals(event.getId()))
			{
				try
				{
					// getListView throws IllegalStateException when the content view is absent;
					// returning here leaves flashEventPosition at -1, so nothing is highlighted.
					getListView().setSelection(i);
				}
				catch (IllegalStateException e)
				{
					// Content view not created yet
					return;
				}
				flashEventPosition = i;
				// Forces the rows to be rebuilt so that getView sees the new flashEventPosition.
				adapter.notifyDataSetInvalidated();
				break;
			}
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.customevents_list, container, false);

		addButton = layout.findViewById(R.id.add);
		sortButton = layout.findViewById(R.id.sort);
		emptyState = layout.findViewById(R.id.empty_state);
		searchBar = layout.findViewById(R.id.search_bar);
		searchBar.setOnQueryTextListener(this);
		introText = layout.findViewById(R.id.intro_text);

		addButton.setOnClickListener(v -> onClickAddButton());
		sortButton.setOnClickListener(v -> onClickSortButton());

		emptyStateButton = emptyState.findViewById(R.id.button_add);
		emptyStateButton.setOnClickListener(v -> onClickAddButton());

		// Drops the receiver from an earlier view creation so that only one stays registered.
		if (onRefreshListener != null)
			CalJApp.getInstance().unregisterReceiver(onRefreshListener);
		onRefreshListener = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// getView() is null once the view is gone, and posting defers the refresh to the
				// view's message queue.
				View view = getView();
				if (view != null)
					view.post(CustomEventsListFragment.this::refresh);
			}
		};
		CalJApp.myRegisterReceiver(onRefreshListener, INTENT_REFRESH);

		refreshSortButton();
		return layout;
	}

	private void onClickAddButton()
	{
		Intent addIntent = CalJApp.packagedIntent(new Intent(INTENT_ADD));
		// Tells the receiver which kind of event to create.
		addIntent.putExtra(EXTRA_BIRTHDAY, birthdays);
		CalJApp.getInstance().sendBroadcast(addIntent);
	}

	private void refreshSortButton()
	{
		sortButton.setImageResource(CalJApp.getInstance().getCustomEventsSorting() == CalJApp.CustomEventsSorting.DATE ?
			R.drawable.sort_19 : R.drawable.sort_az);
	}

	private void onClickSortButton()
	{
		CalJApp.getInstance().toggleCustomEventsSorting();
		// The refresh broadcast also reaches this fragment's own receiver, which reruns refresh
		// with the new order.
		CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(new Intent(INTENT_REFRESH)));
		refreshSortButton();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Without arguments both flags stay false, so the yahrzeit list is shown.
		Bundle args = getArguments();
		if (args != null)
		{
			birthdays = args.getBoolean(EXTRA_BIRTHDAY);
			all = args.getBoolean(EXTRA_ALL);
		}

		introText.setText(getResources().getString(birthdays ? R.string.empty_state_events_title_birthdays :
			all ? R.string.empty_state_events_title_all : R.string.empty_state_events_title_yahrzeits));
		emptyStateButton.setText(getResources().getString(birthdays ? R.string.empty_state_events_button_birthday :
			R.string.empty_state_events_button_yahrzeit));

		// Both values are captured once, so the display language and "today" stay fixed for the
		// adapter's lifetime.
		final boolean displayHebrew = CalJApp.getInstance().getDisplayHebrew();
		final GDate today = GDate.today();
		// The resource id 0 is never used because getView inflates its own layout.
		adapter = new ArrayAdapter<CustomEvent>(requireActivity(), 0)
		{
			@NonNull
			@Override
			public View getView(int position, View convertView, @NonNull ViewGroup parent)
			{
				final CustomEvent item = getItem(position);
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_event_list_item, parent, false);
				if (position == flashEventPosition)
				{
					// Cleared before animating so the highlight plays only once, even if the row
					// is bound again.
					flashEventPosition = -1;
					final int calj_blue = getResources().getColor(R.color.calj_blue), transparent = getResources().getColor(R.color.completely_transparent);
					convertView.setBackgroundColor(calj_blue);
					ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), calj_blue, transparent);
					colorAnimation.setDuration(2000);
					final View itemView = convertView;
					colorAnimation.addUpdateListener(animator -> itemView.setBackgroundColor((Integer) animator.getAnimatedValue()));
					// The row starts fully blue and, after 300 ms, fades to transparent over 2000
					// ms.
					convertView.postDelayed(colorAnimation::start, 300);
				}

				TextView nameView = convertView.findViewById(R.id.name);
				TextView dateView = convertView.findViewById(R.id.date);
				TextView nextDateView = convertView.findViewById(R.id.next_date);
				nameView.setText(item.getName());
				dateView.setText(displayHebrew ? HDateUtil.fullDateFormat(item.getHdate()) : item.getHdate().format("j F Y"));

				// Next occurrence on or after today, shown underlined; tapping it jumps to that
				// date.
				GDate next = item.calcNext(today);
				SpannableString spnText = new SpannableString(next.format("(j F Y)"));
				spnText.setSpan(new UnderlineSpan(), 0, spnText.length(), 0);
				nextDateView.setText(spnText);
				nextDateView.setOnClickListener(v -> openDate(next));

				return convertView;
			}
		};
		refresh();
		setListAdapter(adapter);
		// The delay lets the list lay out before doFlash calls setSelection.
		getListView().postDelayed(this::doFlash, 200);
	}

	@Override
	public void onListItemClick(@NonNull ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		ListAdapter adapter = getListAdapter();
		if (adapter == null) return;
		CustomEvent event = (CustomEvent) adapter.getItem(position);
		showEventCardDialog(event);
	}

	private void showEventCardDialog(final CustomEvent event)
	{
		// Any event not flagged as a yahrzeit gets the birthday card.
		boolean isBirthday = !event.getYahrzeit();
		View flashCard = isBirthday ? BirthdayDetailsFragment.buildDialogView(getLayoutInflater(), event) :
			AzcaraDetailsFragment.buildDialogView(getActivity(), getLayoutInflater(), event);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(flashCard).setTitle(event.getName()).setPositiveButton(R.string.btn_edit, (dialog, which) ->
		{
			Intent editIntent = CalJApp.packagedIntent(new Intent(INTENT_EDIT));
			// The event travels as its toString form for the receiver to rebuild.
			editIntent.putExtra("ce", event.toString());
			CalJApp.getInstance().sendBroadcast(editIntent);
		});
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void openDate(JDate date)
	{
		// Converts the date to an HDate string, then closes settings and finishes the activity so
		// that the date screen takes over.
		Intent intent = CalJApp.packagedIntent(new Intent("DateFragment.SET_DATE_EVENT"));
		intent.putExtra("hdate", new HDate(date).toString());
		CalJApp.getInstance().sendBroadcast(intent);
		CalJApp.getInstance().closeSettings();
		requireActivity().finish();
	}

	public void refresh()
	{
		// birthdays takes precedence over all. With neither flag set, the yahrzeit list is used.
		ArrayList<CustomEvent> events = birthdays ?
			CalJApp.getInstance().getBirthdaysCustomEvents() : (all ?
			CalJApp.getInstance().getCustomEvents() :
			CalJApp.getInstance().getYahrzeitsCustomEvents());

		if (adapter == null) return;
		ArrayList<CustomEvent> filteredEvents = filterBySearch(events);
		adapter.clear();
		adapter.addAll(filteredEvents);
		adapter.notifyDataSetChanged();
		// The empty state appears only when there are no events and no search; a search with no
		// hits keeps the search bar visible so the query can be cleared.
		boolean isEmpty = filteredEvents.isEmpty() && searchFilter.isEmpty();

		getListView().setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
		// Adding is not offered in the "all" view.
		addButton.setVisibility(isEmpty || all ? View.INVISIBLE : View.VISIBLE);
		sortButton.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
		refreshSortButton();
		emptyState.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
		searchBar.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

		// This is never switched back to visible, which is consistent with all being fixed after
		// onActivityCreated.
		if (all) emptyStateButton.setVisibility(View.GONE);
	}

	private ArrayList<CustomEvent> filterBySearch(ArrayList<CustomEvent> events)
	{
		// Returns the same list instance when there is nothing to filter.
		if (searchFilter.isEmpty())
			return events;

		ArrayList<CustomEvent> filtered = new ArrayList<>();
		for (CustomEvent event : events)
			if (diacriticsContains(event.getName(), searchFilter))
				filtered.add(event);
		return filtered;
	}

	@Override
	public void onDestroy()
	{
		// Unregistered in onDestroy rather than when the view goes away, so the receiver can
		// outlive the view; the null check in onReceive covers that gap.
		CalJApp.getInstance().unregisterReceiver(onRefreshListener);
		super.onDestroy();
	}

	@Override
	public boolean onQueryTextSubmit(String newText)
	{
		// Returning false leaves submit to SearchView's default handling, since filtering already
		// happens on each change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String searchFilter)
	{
		// Lower-casing does not change matches, because the collator's primary strength already
		// ignores case.
		this.searchFilter = searchFilter.toLowerCase(Locale.ROOT);
		refresh();
		return true;
	}

	private boolean diacriticsContains(String text, String filter)
	{
		// A filter longer than the name can never match, and this also keeps the window count
		// below positive.
		if (filter.length() > text.length()) return false;

		if (collator == null)
		{
			collator = Collator.getInstance();
			// Primary strength ignores accents and case, so "e" compares equal to "É".
			collator.setStrength(Collator.PRIMARY);
		}

		// Slides a window as wide as the filter over the text. For example, "Rene" with filter
		// "ne" gives N = 4 - 2 + 1 = 3 windows: "Re", "en" and "ne", and the last one matches.
		for (int i = 0, N = text.length() - filter.length() + 1; i < N; i++)
		{
			String part = text.substring(i, i + filter.length());
			if (collator.compare(part, filter) == 0)
				return true;
		}

		return false;
	}
}
