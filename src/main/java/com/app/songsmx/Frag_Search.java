/*
 * Runs the search screen: a text box whose autocomplete suggestions come from rows returned by
 * dbclass.Get_AllSearched plus a fixed name list, and three layouts (artist, album, track) that
 * act as buttons once text is present. afterTextChanged shows or hides those layouts, using the
 * ShowButtons flag so the fade-in plays only once per non-empty stretch. A tap copies the query
 * into a Bundle for a result fragment, swaps that fragment into search_container through
 * replaceFragment, stores the query with updateList, then clears the box. dbclass must be created
 * before prepareMyList runs, and myList must be filled before the adapter is built.
 */
package com.app.songsmx;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.music.djmusic.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Frag_Search extends Fragment implements View.OnClickListener {
    private AutoCompleteTextView search_edittext;
    private LinearLayout artist_lt, album_lt, tracks_lt, btns_container;
    /**
     * True while the buttons are hidden; it keeps afterTextChanged from restarting the fade-in on
     * every keystroke.
     */
    private Boolean ShowButtons = true;
    private Animation con_anim, fade_in, fade_out;
    private Context context;
    private Database_Class dbclass;
    ArrayAdapter<String> myAutoCompleteAdapter;
    List<String> myList;
    /**
     * Appended to myList after the stored searches on each prepareMyList call.
     */
    String[] item = {"Gurdas Maan", "Amrinder Gill", "Ravinder Grewal", "Diljit Dosanjh", "Harbhajan Maan"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_search, container, false);

        // The banner is built in code and added to the banner_view container before its request is
        // loaded.
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);
        LinearLayout adLinLay = (LinearLayout) view.findViewById(R.id.banner_view);
        adLinLay.addView(adView);
        com.google.android.gms.ads.AdRequest.Builder adReq = new AdRequest.Builder();
        AdRequest adRequest = adReq.build();
        adView.loadAd(adRequest);

        context = getActivity();
        // Must exist before prepareMyList at the adapter setup, which reads the search table
        // through it.
        dbclass = new Database_Class(getActivity());

        artist_lt = (LinearLayout) view.findViewById(R.id.layout_artist);
        album_lt = (LinearLayout) view.findViewById(R.id.layout_albums);
        tracks_lt = (LinearLayout) view.findViewById(R.id.layout_tracks);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.search_container);
        btns_container = (LinearLayout) view.findViewById(R.id.buttons_container);

        // Buttons start hidden so they appear only after the user types.
        artist_lt.setVisibility(View.GONE);
        album_lt.setVisibility(View.GONE);
        tracks_lt.setVisibility(View.GONE);

        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_anim);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_anim_reverse);
        // Same resource as fade_out but a separate Animation object, played on btns_container once
        // the buttons' fade-out ends.
        con_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_anim_reverse);

        search_edittext = (AutoCompleteTextView) view.findViewById(R.id.search_bar);
        // Suggestions drop down only after three characters are typed.
        search_edittext.setThreshold(3);
        prepareMyList();
        myAutoCompleteAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, myList);
        search_edittext.setAdapter(myAutoCompleteAdapter);

        search_edittext.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Typing "a" then "ab" shows the buttons once and clears ShowButtons; deleting
                // back to "" hides them and sets the flag again for the next input.
                if (search_edittext.getText().toString().length() > 0) {
                    if (ShowButtons) {
                        btns_container.setVisibility(View.VISIBLE);
                        artist_lt.setVisibility(View.VISIBLE);
                        artist_lt.startAnimation(fade_in);
                        album_lt.setVisibility(View.VISIBLE);
                        album_lt.startAnimation(fade_in);
                        tracks_lt.setVisibility(View.VISIBLE);
                        tracks_lt.startAnimation(fade_in);

                        ShowButtons = false;
                    }
                } else {
                    // The layouts are set GONE right after their fade starts; btns_container
                    // itself is hidden later, in fade_out's end listener.
                    artist_lt.startAnimation(fade_out);
                    album_lt.startAnimation(fade_out);
                    tracks_lt.startAnimation(fade_out);
                    artist_lt.setVisibility(View.GONE);
                    album_lt.setVisibility(View.GONE);
                    tracks_lt.setVisibility(View.GONE);
                    ShowButtons = true;
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Hides the buttons' container only when fade_out finishes, so the container stays visible
        // while the buttons fade.
        fade_out.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                btns_container.startAnimation(con_anim);
                btns_container.setVisibility(View.GONE);
            }
        });

        artist_lt.setOnClickListener(this);
        album_lt.setOnClickListener(this);
        tracks_lt.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * When the search table has rows, loads them and drops duplicates through a HashSet, which
     * leaves their order unspecified; the fixed names are then appended. Any exception is printed
     * and myList keeps what it held when the failure happened.
     */
    private void prepareMyList() {
        try {
            myList = new ArrayList<String>();
            if (!dbclass.isEmpty_search_tb()) {
                myList = dbclass.Get_AllSearched();
                HashSet<String> hashSet = new HashSet<String>();
                hashSet.addAll(myList);
                myList.clear();
                myList.addAll(hashSet);
            }
            Log.e("list : ", myList.toString());
            for (int i = 0; i < item.length; i++)
                myList.add(item[i]);
            Log.e("List", myList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each case needs a non-empty box, otherwise a toast asks for a name; the query is read into
     * the Bundle before updateList and setText("") run, because clearing the text empties it and
     * hides the buttons.
     */
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.layout_artist:
                if (search_edittext.length() > 0) {
                    hide_keyboard();

                    SearchFragArtist search_artist = new SearchFragArtist();
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_search_artist", search_edittext.getText().toString());
                    search_artist.setArguments(bundle);

                    // Only the artist and album results are registered with Home_Page through
                    // SetFragmentForBack, using codes 1 and 4; the track branch skips that call.
                    replaceFragment(search_artist);
                    ((Home_Page) getActivity()).SetFragmentForBack(1, search_artist);

                    // Must run before setText("") because it reads the current query from the box.
                    updateList();
                    search_edittext.setText("");

                } else {
                    Toast.makeText(getActivity(), "Please enter Artist name", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_albums:
                if (search_edittext.length() > 0) {
                    hide_keyboard();

                    SearchFragAlbums search_album = new SearchFragAlbums();
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_search", search_edittext.getText().toString());
                    search_album.setArguments(bundle);
                    replaceFragment(search_album);
                    ((Home_Page) getActivity()).SetFragmentForBack(4, search_album);
                    updateList();
                    search_edittext.setText("");

                } else {
                    Toast.makeText(getActivity(), "Please enter Album name", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.layout_tracks:
                if (search_edittext.length() > 0) {
                    hide_keyboard();

                    // Unlike the other two branches, the track result is not passed to
                    // SetFragmentForBack.
                    Fragment search_track = new SearchFragTracks();
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_search_track", search_edittext.getText().toString());
                    search_track.setArguments(bundle);
                    replaceFragment(search_track);

                    updateList();
                    search_edittext.setText("");
                } else {
                    Toast.makeText(getActivity(), "Please enter Track name", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    /*
     *
     * This method hides keyboard.
     */
    public void hide_keyboard() {

        // Hides the soft keyboard through the box's window token, only when the input method
        // manager reports itself active.
        if (((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(search_edittext.getWindowToken(), 0);
        }

    }

    /**
     * Tags and names the back stack entry with the target's class name. popBackStackImmediate with
     * flag 0 pops entries above the newest entry of that name but keeps that entry. With a stack
     * [Artist, Album], a new artist search pops Album, then adds another Artist, giving [Artist,
     * Artist].
     */
    public void replaceFragment(Fragment targetFragment) {

        String backStateName = targetFragment.getClass().getName();
        FragmentManager manager = getFragmentManager();

        manager.popBackStackImmediate(backStateName, 0);
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.search_container, targetFragment, backStateName);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(backStateName);
        ft.commit();

    }

    /**
     * Adds the current query to myList and the search table only when myList lacks it, then wraps
     * the same list in a new adapter so the suggestions include it. onClick calls this only for
     * non-empty text, so an empty string is never stored; exceptions are printed and skipped.
     */
    public void updateList() {
        try {
            // adding item to list
            String newAdd = search_edittext.getText().toString();

            if (!myList.contains(newAdd)) {
                myList.add(newAdd);
                dbclass.insert_search(newAdd);

                // updating adapter
                myAutoCompleteAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line,
                        myList);
                search_edittext.setAdapter(myAutoCompleteAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
