/*
 * Binds card_zmanim, whose ScrollView root holds two FrameLayouts, two TextViews and two
 * LinearLayouts. bind looks up btn_i_dont_know, btn_keep_current, i_dont_know, keep_current,
 * shitat_ovadia and shitat_posen in that order. It casts the root to cardHebrew between the second
 * and third lookups. A missing child stops the search and raises NullPointerException carrying
 * that child's resource name; otherwise all seven references go to the constructor.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * A view binding for layout card_zmanim.xml
 */
public final class CardZmanimBinding implements ViewBinding {
	/**
	 * The root ScrollView returned by getRoot; cardHebrew is the same object.
	 */
	@NonNull
	private final ScrollView rootView;

	@NonNull
	public final FrameLayout btnIDontKnow;

	@NonNull
	public final FrameLayout btnKeepCurrent;

	@NonNull
	public final ScrollView cardHebrew;

	@NonNull
	public final TextView iDontKnow;

	@NonNull
	public final TextView keepCurrent;

	@NonNull
	public final LinearLayout shitatOvadia;

	@NonNull
	public final LinearLayout shitatPosen;

	/**
	 * Private, so bind is the only way to obtain an instance, and every argument has already
	 * passed its null check.
	 */
	private CardZmanimBinding(
			@NonNull ScrollView rootView,
			@NonNull FrameLayout btnIDontKnow,
			@NonNull FrameLayout btnKeepCurrent,
			@NonNull ScrollView cardHebrew,
			@NonNull TextView iDontKnow,
			@NonNull TextView keepCurrent,
			@NonNull LinearLayout shitatOvadia,
			@NonNull LinearLayout shitatPosen
	) {
		this.rootView = rootView;
		this.btnIDontKnow = btnIDontKnow;
		this.btnKeepCurrent = btnKeepCurrent;
		this.cardHebrew = cardHebrew;
		this.iDontKnow = iDontKnow;
		this.keepCurrent = keepCurrent;
		this.shitatOvadia = shitatOvadia;
		this.shitatPosen = shitatPosen;
	}

	@Override
	@NonNull
	public ScrollView getRoot() {
		return this.rootView;
	}

	@NonNull
	public static CardZmanimBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent, so the root is detached and its XML layout_ attributes are not
		// resolved.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CardZmanimBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// False keeps the returned view as the layout root for bind; addView attaches it
		// afterwards only when asked.
		View root = inflater.inflate(R.layout.card_zmanim, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CardZmanimBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			id = R.id.btn_i_dont_know;
			// A view that has this id but is not a FrameLayout makes the cast throw
			// ClassCastException instead of reaching the missing-id message.
			FrameLayout btnIDontKnow = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
			if (btnIDontKnow == null) {
				break missingId;
			}

			id = R.id.btn_keep_current;
			FrameLayout btnKeepCurrent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
			if (btnKeepCurrent == null) {
				break missingId;
			}

			// Cast from the root rather than looked up, so this step cannot break out; only a
			// non-ScrollView root fails, with ClassCastException.
			ScrollView cardHebrew = (ScrollView) rootView;

			id = R.id.i_dont_know;
			TextView iDontKnow = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (iDontKnow == null) {
				break missingId;
			}

			id = R.id.keep_current;
			TextView keepCurrent = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (keepCurrent == null) {
				break missingId;
			}

			id = R.id.shitat_ovadia;
			LinearLayout shitatOvadia = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (shitatOvadia == null) {
				break missingId;
			}

			id = R.id.shitat_posen;
			LinearLayout shitatPosen = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (shitatPosen == null) {
				break missingId;
			}

			// rootView is cast again here rather than reusing cardHebrew; both name the same
			// ScrollView.
			return new CardZmanimBinding((ScrollView) rootView, btnIDontKnow, btnKeepCurrent, cardHebrew, iDontKnow,
					keepCurrent, shitatOvadia, shitatPosen);
		}
		// e.g. "Missing required view with ID: net.melvoro.android:id/shitat_posen".
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
