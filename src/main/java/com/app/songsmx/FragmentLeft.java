/*
 * Hosts two tabs that switch a child list between Weekly_Frag and Monthly_Frag inside
 * tab_container, always under the tag "HELLO". onCreateView adds the weekly list without a
 * back-stack entry, and each effective tab tap replaces it and pushes an entry. The week_bol and
 * month_bol flags, the tab colours and tab_follows all track which list holds the tag, so taps and
 * Back keep them in step.
 */
package com.app.songsmx;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.music.djmusic.R;

public class FragmentLeft extends Fragment implements View.OnClickListener{
	private static final String TAG = FragmentLeft.class.getSimpleName();
	private LinearLayout weekly_lt;
	private LinearLayout montly_lt;
	private LinearLayout tab_container;
	private TextView weekly_text;
	private TextView monthly_text;
	/**
	 * The host activity, set in onAttach, which runs before onCreateView reads it.
	 */
	private FragmentActivity context;
	/**
	 * The activity's framework FragmentManager, not the support one this Fragment belongs to; the
	 * child lists and their back stack live there.
	 */
	private FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	private Boolean week_bol=false;
	private Boolean month_bol=true;
	// Back undoes a tab switch (Home_Page pops it): the flags and tab colours then follow the list
	// that comes back, as a tap on its tab sets them.
	private FragmentManager.OnBackStackChangedListener tab_follows=new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			// After a pop, the fragment under the tag decides the state: Monthly_Frag means the
			// monthly tab is active and only the weekly tab may switch.
			if(fragmentManager.findFragmentByTag("HELLO") instanceof Monthly_Frag){
				montly_lt.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				monthly_text.setTextColor(getResources().getColor(R.color.white_color));
				weekly_lt.setBackground(getResources().getDrawable(R.drawable.weekly_left));
				weekly_text.setTextColor(getResources().getColor(R.color.theme_color));
				month_bol=false;
				week_bol=true;
			}else{
				weekly_lt.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				weekly_text.setTextColor(getResources().getColor(R.color.white_color));
				montly_lt.setBackground(getResources().getDrawable(R.drawable.weekly_right));
				monthly_text.setTextColor(getResources().getColor(R.color.theme_color));
				week_bol=false;
				month_bol=true;
			}
		}
	};


	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_left,container, false);
		weekly_lt=(LinearLayout) view.findViewById(R.id.weekly_lt);
		montly_lt=(LinearLayout) view.findViewById(R.id.monthly_lt);
		tab_container=(LinearLayout)view.findViewById(R.id.temp_v);
		weekly_text=(TextView)view.findViewById(R.id.text_left);
		monthly_text=(TextView)view.findViewById(R.id.monthly_text);
		fragmentManager = context.getFragmentManager();
		fragmentTransaction =fragmentManager.beginTransaction();
		Weekly_Frag weekly_frag=new Weekly_Frag();
		// The first list gets no back-stack entry, so Back from the first switch returns to it.
		fragmentTransaction.add(tab_container.getId(), weekly_frag,"HELLO");
		fragmentTransaction.commit();
		// Marks the weekly tab as selected, matching the flags' starting values.
		weekly_lt.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		weekly_text.setTextColor(getResources().getColor(R.color.white_color));
		weekly_lt.setOnClickListener(this);
		montly_lt.setOnClickListener(this);
		// Registered on the activity's manager rather than on this fragment, so onDestroyView
		// removes it before the views it changes are gone.
		fragmentManager.addOnBackStackChangedListener(tab_follows);
		return view;
	}
	@Override
	public void onDestroyView() {
		fragmentManager.removeOnBackStackChangedListener(tab_follows);
		super.onDestroyView();
	}
	@Override
	public void onAttach(Activity activity) {
	       context = (FragmentActivity) activity;
	    super.onAttach(activity);
	}
	@Override
	public void onClick(View v) {
		
		// week_bol and month_bol stop a tab from replacing its own fragment again. week_bol starts
		// false, as the weekly list is shown first.
		switch(v.getId()){
		  case R.id.weekly_lt:
			  // Acts only while the monthly list is showing; a tap on the active tab does nothing.
			  if(week_bol){
				  weekly_lt.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			      weekly_text.setTextColor(getResources().getColor(R.color.white_color));
			      montly_lt.setBackground(getResources().getDrawable(R.drawable.weekly_right));
		    	  monthly_text.setTextColor(getResources().getColor(R.color.theme_color));
		    	  fragmentTransaction =fragmentManager.beginTransaction();
				  Weekly_Frag weekly_frag=new Weekly_Frag();
				  fragmentTransaction.replace(tab_container.getId(), weekly_frag,"HELLO");
				  // Each switch is added to the back stack, so Back undoes the fragment swap;
				  // tab_follows then puts the tab colours and flags back.
				  fragmentTransaction.addToBackStack(null);
				  fragmentTransaction.commit();
				  week_bol=false;
				  month_bol=true;
			  }
			  break;
		 case R.id.monthly_lt:
			 if(month_bol){
			    montly_lt.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		    	monthly_text.setTextColor(getResources().getColor(R.color.white_color));
		    	weekly_lt.setBackground(getResources().getDrawable(R.drawable.weekly_left));
			    weekly_text.setTextColor(getResources().getColor(R.color.theme_color));		
		    	fragmentTransaction =fragmentManager.beginTransaction();
		    	Monthly_Frag monthly_frag=new Monthly_Frag();
		    	fragmentTransaction.replace(tab_container.getId(), monthly_frag,"HELLO");
		    	fragmentTransaction.addToBackStack(null);
		    	fragmentTransaction.commit();
		    	// The flags swap so that only the weekly tab acts on the next tap.
		    	month_bol=false;
			    week_bol=true;
			 }
		    
		    	  break;
		default:
			  
		}
		
	}
	
}
