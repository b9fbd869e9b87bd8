/*
 * Binds the card_language layout, whose LinearLayout root holds five ImageViews and a nested
 * LinearLayout. bind checks the children in the order de, es, fr, il, onboardingALang, us, stops
 * at the first one absent and throws with its resource name. Only when all six resolve does it
 * construct the binding. Both inflate overloads end in bind, so a caller gets either a complete
 * binding or an exception.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * A view binding for layout card_language.xml
 */
public final class CardLanguageBinding implements ViewBinding {
	/**
	 * Same object as cardLanguages, kept separately to back getRoot.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final LinearLayout cardLanguages;

	@NonNull
	public final ImageView de;

	@NonNull
	public final ImageView es;

	@NonNull
	public final ImageView fr;

	@NonNull
	public final ImageView il;

	@NonNull
	public final LinearLayout onboardingALang;

	@NonNull
	public final ImageView us;

	private CardLanguageBinding(
			@NonNull LinearLayout rootView,
			@NonNull LinearLayout cardLanguages,
			@NonNull ImageView de,
			@NonNull ImageView es,
			@NonNull ImageView fr,
			@NonNull ImageView il,
			@NonNull LinearLayout onboardingALang,
			@NonNull ImageView us
	) {
		this.rootView = rootView;
		this.cardLanguages = cardLanguages;
		this.de = de;
		this.es = es;
		this.fr = fr;
		this.il = il;
		this.onboardingALang = onboardingALang;
		this.us = us;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return this.rootView;
	}

	@NonNull
	public static CardLanguageBinding inflate(@NonNull LayoutInflater inflater) {
		// With a null parent the inflater has no ViewGroup to resolve layout parameters against,
		// so the root's layout_ attributes from XML are not applied.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CardLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// False keeps inflate returning the layout's root view, which bind needs; attaching is
		// left to the addView below.
		View root = inflater.inflate(R.layout.card_language, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CardLanguageBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// The root doubles as cardLanguages and is cast without a lookup, so it needs no id
			// check.
			LinearLayout cardLanguages = (LinearLayout) rootView;

			id = R.id.de;
			// findChildViewById returns null when no view below rootView carries the id. If the
			// view found is not an ImageView, the cast throws ClassCastException instead.
			ImageView de = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (de == null) {
				break missingId;
			}

			id = R.id.es;
			ImageView es = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (es == null) {
				break missingId;
			}

			id = R.id.fr;
			ImageView fr = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (fr == null) {
				break missingId;
			}

			id = R.id.il;
			ImageView il = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (il == null) {
				break missingId;
			}

			id = R.id.onboarding_a_lang;
			LinearLayout onboardingALang = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (onboardingALang == null) {
				break missingId;
			}

			id = R.id.us;
			ImageView us = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (us == null) {
				break missingId;
			}

			return new CardLanguageBinding((LinearLayout) rootView, cardLanguages, de, es, fr, il, onboardingALang,
					us);
		}
		// The name has the form package:id/entry, e.g. "Missing required view with ID:
		// net.melvoro.android:id/us".
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
