/*
 * Holds typed references to the views of the card_hebrew layout: a ConstraintLayout root, a
 * LinearLayout of buttons and two TextViews. Both inflate overloads load the layout and pass its
 * root to bind. bind looks up each required child by id and either builds the binding or throws,
 * naming the first id it could not find. Once a binding exists, every field is final and non-null.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * A view binding for layout card_hebrew.xml
 */
public final class CardHebrewBinding implements ViewBinding {
	/**
	 * The inflated or bound root, which getRoot returns; cardHebrew points at the same object.
	 */
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final LinearLayout buttons;

	@NonNull
	public final ConstraintLayout cardHebrew;

	@NonNull
	public final TextView hebrewNo;

	@NonNull
	public final TextView hebrewYes;

	private CardHebrewBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull LinearLayout buttons,
			@NonNull ConstraintLayout cardHebrew,
			@NonNull TextView hebrewNo,
			@NonNull TextView hebrewYes
	) {
		this.rootView = rootView;
		this.buttons = buttons;
		this.cardHebrew = cardHebrew;
		this.hebrewNo = hebrewNo;
		this.hebrewYes = hebrewYes;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.rootView;
	}

	@NonNull
	public static CardHebrewBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CardHebrewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Passing false makes the call return the layout's own root rather than the parent. The
		// parent, if any, only supplies layout parameters, and the root is attached on the next
		// line when asked.
		View root = inflater.inflate(R.layout.card_hebrew, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CardHebrewBinding bind(@NonNull View rootView) {
		int id;
		// Each lookup stores its id in id before the null check, so a break leaves id naming the
		// view that was missing. Reaching the return inside the block skips the throw entirely.
		missingId: {
			id = R.id.buttons;
			LinearLayout buttons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (buttons == null) {
				break missingId;
			}

			// The root itself serves as cardHebrew, with no lookup; a root of another type fails
			// here with ClassCastException.
			ConstraintLayout cardHebrew = (ConstraintLayout) rootView;

			id = R.id.hebrew_no;
			TextView hebrewNo = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (hebrewNo == null) {
				break missingId;
			}

			id = R.id.hebrew_yes;
			TextView hebrewYes = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (hebrewYes == null) {
				break missingId;
			}

			return new CardHebrewBinding((ConstraintLayout) rootView, buttons, cardHebrew, hebrewNo, hebrewYes);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
