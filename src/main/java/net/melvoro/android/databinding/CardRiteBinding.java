/*
 * Binds card_rite, a LinearLayout root with two TextViews, riteAshkenaz and riteSefarad. bind
 * casts the root, then finds rite_ashkenaz before rite_sefarad, and throws naming whichever is
 * absent first. Both inflate overloads delegate to bind after inflating.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * A view binding for layout card_rite.xml
 */
public final class CardRiteBinding implements ViewBinding {
	/**
	 * Same reference as cardHebrew, exposed through getRoot.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final LinearLayout cardHebrew;

	@NonNull
	public final TextView riteAshkenaz;

	@NonNull
	public final TextView riteSefarad;

	private CardRiteBinding(
			@NonNull LinearLayout rootView,
			@NonNull LinearLayout cardHebrew,
			@NonNull TextView riteAshkenaz,
			@NonNull TextView riteSefarad
	) {
		this.rootView = rootView;
		this.cardHebrew = cardHebrew;
		this.riteAshkenaz = riteAshkenaz;
		this.riteSefarad = riteSefarad;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return this.rootView;
	}

	@NonNull
	public static CardRiteBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CardRiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// attachToRoot is false so that bind receives the layout's own root; any attaching happens
		// through addView.
		View root = inflater.inflate(R.layout.card_rite, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CardRiteBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// Taken from the root before any lookup, so it can never reach the missing-id path. id
			// is still unassigned here, but it is set before the first possible break.
			LinearLayout cardHebrew = (LinearLayout) rootView;

			id = R.id.rite_ashkenaz;
			TextView riteAshkenaz = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (riteAshkenaz == null) {
				break missingId;
			}

			id = R.id.rite_sefarad;
			TextView riteSefarad = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (riteSefarad == null) {
				break missingId;
			}

			return new CardRiteBinding((LinearLayout) rootView, cardHebrew, riteAshkenaz, riteSefarad);
		}
		// id holds rite_ashkenaz or rite_sefarad, whichever lookup came back null.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
