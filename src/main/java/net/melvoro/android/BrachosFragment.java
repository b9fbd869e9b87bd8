/*
 * Shows a searchable list of prayers and blessings and opens the chosen one in a separate
 * activity. onCreateView inflates the layout, wires the search box, builds entries from fixed keys
 * through titleForTefila, then calls recalcView, which filters entries by the current query into
 * filteredEntries and sets a list adapter over that list. Clicks index into filteredEntries, so
 * the adapter and the click handler must see the same list. Two broadcast receivers registered in
 * onCreateView and released in onDestroy either rebuild the list in place or swap in a fresh
 * fragment when the color scheme changes.
 */
package net.melvoro.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.melvoro.android.activities.Pslam119Activity;
import net.melvoro.android.activities.SiddurActivity;
import net.melvoro.jdate.HDate;

public class BrachosFragment extends ListFragment {
	
	/**
	 * Last text from the search box; null until the user types, and null or empty means no
	 * filtering.
	 */
	private String searchQuery;
	/**
	 * The list the adapter shows and clicks index into: either a filtered copy or the entries list
	 * itself.
	 */
	List<Item> filteredEntries;
	
	/**
	 * Normalizes localized text for matching. It lowercases with the root locale so the result
	 * does not depend on the device locale, then maps two accented letters to plain e and one to
	 * plain h. For example, the query "ARV" becomes "arv" and matches any title that lowercases to
	 * contain it.
	 */
	private String simplifyLoazi(String in) {
		in = in.toLowerCase(Locale.ROOT);
		in = in.replaceAll("[\u00e9\u00e8]", "e");
		in = in.replaceAll("\u1e25", "h");
		return in;
	}
	
	// Strips niqqud and dagesh so that searches ignore vowel marks
	private String simplifyHebrew(String in) {
		in = in.replaceAll("[\u05b2\u05b9\u05b5\u05c1\u05b8\u05b7\u05b4\u05bc\u05b0\u05b6]", "");
		return in;
	}

	/**
	 * Static so the static Title helper can localize without a fragment instance; the lookup goes
	 * through MainActivity rather than plain resources.
	 */
	private static String getLocalizedString(MainActivity mainActivity, int id) {
		return mainActivity.getLocalizedString(id);
	}
	
	/**
	 * Uses requireActivity, so it throws if the fragment is not attached, and the activity must be
	 * a MainActivity.
	 */
	private String getLocalizedString(int id) {
		return getLocalizedString((MainActivity)requireActivity(), id);
	}
	
	/**
	 * Pairs a localized string resource id with a fixed Hebrew title.
	 */
	public static class Title {
		public Title(int loaziId, String hebrew) {
			this.loaziId = loaziId;
			this.hebrew = hebrew;
		}
		final public int loaziId;
		final public String hebrew;
		
		/**
		 * Returns the Hebrew text when displayHebrew is set, and otherwise looks up the localized
		 * string.
		 */
		public String hebOrLoazi(MainActivity mainActivity, boolean displayHebrew) {
			if (displayHebrew)
				return hebrew;
			return getLocalizedString(mainActivity, loaziId);
		}
	}
	
	/**
	 * Maps a prayer key to its title. These are the keys that onCreateView adds and that
	 * openSiddur passes on. Any other key, including one that differs only in case, falls through
	 * to a RuntimeException.
	 */
	public static Title titleForTefila(String tefila) {
		if (tefila.equals("hashachar")) {
			return new Title(R.string.birchot_hashachar, "\u05d1\u05b4\u05bc\u05e8\u05b0\u05db\u05d5\u05b9\u05ea \u05d4\u05b7\u05e9\u05b7\u05bc\u05c1\u05d7\u05b7\u05e8");
		}
		else if (tefila.equals("yatsar")) {
			return new Title(R.string.asher_yatzar, "\u05d0\u05b2\u05e9\u05b6\u05c1\u05e8 \u05d9\u05b8\u05e6\u05b7\u05e8");
		}
		else if (tefila.equals("derech")) {
			return new Title(R.string.tefilat_haderech, "\u05ea\u05b0\u05e4\u05b4\u05dc\u05bc\u05b7\u05ea \u05d4\u05b7\u05d3\u05bc\u05b6\u05e8\u05b6\u05da\u05b0");
		}
		else if (tefila.equals("meein_shalosh")) {
			return new Title(R.string.meein_shalosh, "\u05d1\u05bc\u05b4\u05e8\u05b0\u05db\u05bc\u05b7\u05ea \u05de\u05e2\u05d9\u05df \u05e9\u05dc\u05d5\u05e9");
		}
		else if (tefila.equals("nefashot")) {
			return new Title(R.string.boreh_nefashot, "\u05d1\u05bc\u05d5\u05b9\u05e8\u05b5\u05d0 \u05e0\u05b0\u05e4\u05b8\u05e9\u05c1\u05d5\u05b9\u05ea");
		}
		else if (tefila.equals("bircat_hamazon")) {
			return new Title(R.string.bircat_hamazon, "\u05d1\u05bc\u05b4\u05e8\u05b0\u05db\u05bc\u05b7\u05ea \u05d4\u05de\u05d6\u05d5\u05df");
		}
		else if (tefila.equals("hashcabot")) {
			return new Title(R.string.hashkabot, "\u05d4\u05e9\u05db\u05d1\u05d5\u05ea");
		}
		else if (tefila.equals("qaddish")) {
			return new Title(R.string.qaddish, "\u05e7\u05b7\u05d3\u05b4\u05bc\u05d9\u05e9\u05c1");
		}
		else if (tefila.equals("tikun_haclali")) {
			return new Title(R.string.tikun_haclali, "\u05d4\u05ea\u05d9\u05e7\u05d5\u05df \u05d4\u05db\u05dc\u05dc\u05d9");
		}
		else if (tefila.equals("tikun_chatzot")) {
			return new Title(R.string.tikun_chatzot, "\u05ea\u05d9\u05e7\u05d5\u05df \u05d7\u05e6\u05d5\u05ea");
		}
		else if (tefila.equals("mincha")) {
			return new Title(R.string.mincha, "\u05ea\u05b0\u05e4\u05b4\u05dc\u05bc\u05b7\u05ea \u05de\u05b4\u05e0\u05b0\u05d7\u05b8\u05d4");
		}
		else if (tefila.equals("arvit")) {
			return new Title(R.string.arvit, "\u05ea\u05b0\u05e4\u05b4\u05dc\u05bc\u05b7\u05ea \u05e2\u05b7\u05e8\u05b0\u05d1\u05b4\u05d9\u05ea");
		}
		else if (tefila.equals("omer")) {
			return new Title(R.string.title_activity_omer, "\u05e1\u05b0\u05e4\u05b4\u05d9\u05e8\u05b7\u05ea \u05d4\u05b8\u05e2\u05b9\u05de\u05b6\u05e8");
		}
		else if (tefila.equals("levana")) {
			return new Title(R.string.bircat_halevana, "\u05d1\u05bc\u05b4\u05e8\u05b0\u05db\u05bc\u05b7\u05ea \u05d4\u05b7\u05dc\u05bc\u05b0\u05d1\u05b8\u05e0\u05b8\u05d4");
		}
		else if (tefila.equals("hamapil")) {
			return new Title(R.string.bircat_hamapil, "\u05d4\u05b7\u05de\u05bc\u05b7\u05e4\u05bc\u05b4\u05d9\u05dc (\u05e7\u05f4\u05e9 \u05e2\u05dc \u05d4\u05de\u05d9\u05d8\u05d4)");
		}
		else if (tefila.equals("tehilim")) {
			return new Title(R.string.sefer_tehilim, "\u05e1\u05b5\u05e4\u05b6\u05e8 \u05ea\u05b0\u05bc\u05d4\u05b4\u05dc\u05b4\u05bc\u05d9\u05dd");
		}
		else if (tefila.equals("sheva_brachot")) {
			return new Title(R.string.sheva_brachot, "\u05e9\u05d1\u05e2 \u05d1\u05e8\u05db\u05d5\u05ea");
		}
		else if (tefila.equals("parashat_hamann")) {
			return new Title(R.string.parashat_hamann, "\u05e4\u05b8\u05bc\u05e8\u05b8\u05e9\u05b7\u05c1\u05ea \u05d4\u05b7\u05de\u05b8\u05bc\u05df");
		}
		throw new RuntimeException();
	}
	
	/**
	 * Copies the title fields into an Item and keeps the key, so a click can open that prayer.
	 */
	private Item itemForTefila(String tefila) {
		Title title = titleForTefila(tefila);
		return new Item(
			title.loaziId,
			title.hebrew,
			tefila
		);
	}
	
	/**
	 * One list row: the localized id and Hebrew text for display, plus the key used when opening
	 * it.
	 */
	static class Item {
		public Item(int loaziId, String heb, String tefila) {
			this.loaziId = loaziId;
			this.heb = heb;
			this.tefila = tefila;
		}
	    public final int loaziId;
	    public final String heb;
	    public final String tefila;
	}
	/**
	 * Full list, built in onCreateView; recalcView filters it but never changes it.
	 */
	final List<Item> entries = new ArrayList<Item>();

	/**
	 * Broadcast action that mMessageReceiver listens for to rebuild the list in place.
	 */
	public static final String RECALC = "BrachosFragment.RECALC";
	
    final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recalcView();
        }
    };
    
    /**
     * On a color scheme change the fragment is replaced with a new instance rather than restyled,
     * so a fresh onCreateView picks up the new theme. commitAllowingStateLoss avoids an exception
     * if the broadcast arrives after state was saved. The drawer selection is then repaired.
     */
    final BroadcastReceiver mMessageReceiverRecalcView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        	ft.replace(R.id.content_brachos_frag, new BrachosFragment(), "BrachosFragment");
        	ft.commitAllowingStateLoss();
    		MainActivity mainActivity = (MainActivity)requireActivity();
    		mainActivity.repairDrawerSelectedItem();
        }
    };
    
    LayoutInflater inflater;
	private ViewGroup container;
	private View rootView;
    
    /**
     * Rebuilds the themed inflater and the adapter from the current query and display setting. It
     * must run after entries is filled, and it runs again on each search change and each RECALC
     * broadcast.
     */
    private void recalcView() {
		inflater = LayoutInflater.from(LocaleHelper.wrap(requireActivity(), CalJApp.getInstance().isCurrentlyDark(true) ? R.style.CalJ_Theme_BrachosFragment_Night : R.style.CalJ_Theme_BrachosFragment_Day));
    	final boolean displayHebrew = CalJApp.getInstance().getDisplayHebrew();
    	final Typeface font = Typeface.createFromAsset(requireActivity().getAssets(), "AdobeHebrew-Regular.otf");
		
		// A null or empty query skips filtering entirely.
		if (searchQuery != null && !searchQuery.isEmpty()) {
			filteredEntries = new ArrayList<>(entries.size());
			final String searchQueryLoaziLowercaseDe = simplifyLoazi(searchQuery);
			final String searchQueryHebrewDe = simplifyHebrew(searchQuery);
			// An entry matches if the query with vowel marks stripped lies inside its stripped
			// Hebrew title, or if the normalized query lies inside its normalized localized title.
			// Entry order is kept.
			for (Item e: entries) {
				String loazi = simplifyLoazi(getLocalizedString(e.loaziId));
				String hebrew = simplifyHebrew(e.heb);
				if (hebrew.contains(searchQueryHebrewDe) || loazi.contains(searchQueryLoaziLowercaseDe))
					filteredEntries.add(e);
			}
		}
		else {
			// Shares the same list object rather than copying it, so both names refer to entries.
			filteredEntries = entries;
		}
		
        ListAdapter adapter = new ArrayAdapter<Item>(requireContext(), android.R.layout.simple_list_item_2, filteredEntries) {
        	    @Override
        	    public View getView(int position, View convertView, ViewGroup parent) {
        	        final Item item = filteredEntries.get(position);
                	final View view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
    	    		final TextView text1 = (TextView)view.findViewById(android.R.id.text1);
    				text1.setText(item.heb);
    				text1.setTypeface(font);
    				if (displayHebrew) {
    				} else {
        				TextView text2 = (TextView)view.findViewById(android.R.id.text2);
    					text2.setText(getLocalizedString(item.loaziId));
    				}
    				return view;
        	    }
        	};
        // Setting a new adapter makes the list show the new filteredEntries.
        setListAdapter(adapter);
    }
    
    /**
     * Empty public constructor, which the framework needs to re-create the fragment.
     */
    public BrachosFragment() {
    }
    
    /**
     * Convenience overload with no extra parameter.
     */
    public static void openSiddur(MainActivity mainActivity, String tefila) {
    	openSiddur(mainActivity, tefila, null);
    }

    /**
     * Records the open through MainActivity, then starts the activity for that key. "hashcabot"
     * goes to Pslam119Activity with no extras at all. Every other key goes to SiddurActivity with
     * the key, the optional extra, and, for "tehilim", a flag to hide actions.
     */
    public static void openSiddur(MainActivity mainActivity, String tefila, String extraParam) {
    	mainActivity.recordOpenSiddur(tefila);
        Intent I = null;

		switch (tefila) {
            case "hashcabot": {
                I = new Intent(mainActivity, Pslam119Activity.class);
                break;
            }
            default: {
                I = new Intent(mainActivity, SiddurActivity.class);
                I.putExtra("tefila", tefila);
                if (extraParam != null) {
                    I.putExtra("extraParam", extraParam);
                }
                if ("tehilim".equals(tefila)) {
                    I.putExtra("hide_actions", true);
                }
            }
        }
        
        // These flags open each prayer as its own document task, so several can be open side by
        // side.
        I.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        mainActivity.startActivity(I);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The position comes from the adapter built over filteredEntries, so it must be looked up
		// there, not in entries.
		Item item = filteredEntries.get(position);
		MainActivity mainActivity = (MainActivity)requireActivity();
		openSiddur(mainActivity, item.tefila);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflaterNonfinal, final ViewGroup container, Bundle savedInstanceState) {
    	// Kept so reinflate can inflate into it.
    	this.container = container;
    	
    	this.reinflate();
    	
    	setupSearchWidget(rootView);

    	// The order here is the display order, and each key must be one titleForTefila knows, or
    	// it throws.
    	entries.add(itemForTefila("hashachar"));
    	entries.add(itemForTefila("yatsar"));
    	entries.add(itemForTefila("derech"));
    	entries.add(itemForTefila("meein_shalosh"));
    	entries.add(itemForTefila("nefashot"));
    	entries.add(itemForTefila("bircat_hamazon"));
    	entries.add(itemForTefila("hashcabot"));
    	entries.add(itemForTefila("qaddish"));
		entries.add(itemForTefila("tikun_haclali"));
    	entries.add(itemForTefila("mincha"));
    	entries.add(itemForTefila("arvit"));
    	// The Omer entry is listed only on days where calcOmer for today is positive.
    	if (CalJApp.calcOmer(HDate.today()) > 0)
        	entries.add(itemForTefila("omer"));
    	entries.add(itemForTefila("levana"));
    	entries.add(itemForTefila("hamapil"));
    	entries.add(itemForTefila("tehilim"));
    	entries.add(itemForTefila("tikun_chatzot"));
    	entries.add(itemForTefila("sheva_brachot"));
    	entries.add(itemForTefila("parashat_hamann"));
    	// First build of the adapter, once entries is complete.
    	recalcView();
		
		// Both receivers stay registered until onDestroy, not onDestroyView.
		CalJApp.myRegisterReceiver(mMessageReceiver, BrachosFragment.RECALC);
		CalJApp.myRegisterReceiver(mMessageReceiverRecalcView, "net.melvoro.android.CalJApp.BROADCAST_DID_CHANGE_COLOR_SCHEME");

    	return rootView;
	}
	
	/**
	 * Builds a themed inflater and inflates the layout into rootView, with a transparent
	 * background in dark mode and white otherwise.
	 */
	private void reinflate() {
		inflater = LayoutInflater.from(LocaleHelper.wrap(requireActivity(), CalJApp.getInstance().isCurrentlyDark(true) ? R.style.CalJ_Theme_BrachosFragment_Night : R.style.CalJ_Theme_BrachosFragment_Day));
		
		if (rootView != null)
			container.removeAllViews();
    	final View newRootView = inflater.inflate(R.layout.fragment_brachos, container, false);
    	if (rootView != null)
    		container.addView(rootView);
    	rootView = newRootView;
		rootView.findViewById(R.id.fragmet_brachos_container_layout).setBackgroundColor(getResources().getColor(CalJApp.getInstance().isCurrentlyDark(true) ? R.color.completely_transparent : R.color.white));
	}
	
	/**
	 * Submitting and each keystroke both store the text and call recalcView, so filtering follows
	 * typing live.
	 */
	private void setupSearchWidget(View rootView) {
		SearchView search = (SearchView)rootView.findViewById(R.id.search);

		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				searchQuery = query;
				recalcView();
				return true;
			}
			public boolean onQueryTextChange(String newText) {
				searchQuery = newText;
				recalcView();
				return true;
			}
		});
	}

	/**
	 * Releases both receivers registered in onCreateView before the fragment goes away.
	 */
	@Override
	public void onDestroy() {
        CalJApp.getInstance().unregisterReceiver(mMessageReceiver);
        CalJApp.getInstance().unregisterReceiver(mMessageReceiverRecalcView);
		super.onDestroy();
	}
}
