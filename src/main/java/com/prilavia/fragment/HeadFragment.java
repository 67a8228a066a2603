/*
 * Base for screens with a three-part header: a back image, a title and a "next" text. initHeader
 * must run on a view that contains those ids. It sets visibility and text, and routes their clicks
 * to onBack, onNext and onMap, which subclasses implement. A null text becomes empty, a resource
 * id of 0 keeps the layout's default, and hidden parts use INVISIBLE, so the header keeps its
 * spacing.
 */
package com.prilavia.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.R;

public abstract class HeadFragment extends BaseFragment {

	private ImageView lbcback;
	private TextView lbcnext,lbctitle ;

	public void initHeader(View view,int backresId,boolean isBack,String title2,boolean isTitle,String next,boolean isNext,int resid) {
		lbcback = (ImageView) view.findViewById(R.id.lbcback);
		lbcnext = (TextView) view.findViewById(R.id.lbcnext);
		lbctitle = (TextView) view.findViewById(R.id.lbctitle);		
		lbctitle.setVisibility(isTitle?View.VISIBLE:View.INVISIBLE);
		lbcback.setVisibility(isBack?View.VISIBLE:View.INVISIBLE);
		lbcnext.setVisibility(isNext?View.VISIBLE:View.INVISIBLE);
		lbctitle.setText(title2 == null ? "" : title2);
		if (backresId != 0) {
			lbcback.setImageResource(backresId);
		}
		if (resid!=0) {
			lbctitle.setBackgroundResource(resid);
		}
		lbcnext.setText(next == null ? "" : next);
		lbcnext.setVisibility(isNext?View.VISIBLE:View.INVISIBLE);
		// Listeners are attached even to parts made invisible; invisible views receive no touches,
		// so their callbacks do not fire from taps.
		lbcback.setOnClickListener(new OnBackListener());
		lbcnext.setOnClickListener(new OnNextListener());
		lbctitle.setOnClickListener(new OnMapListener());		
	}
	

	
	public class OnBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBack();
		}
	}

	public class OnNextListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onNext();
		}

	}

	public class OnMapListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onMap();
		}
	}

	

	public abstract void onBack();

	public abstract void onNext();
	public abstract void onMap();


}
