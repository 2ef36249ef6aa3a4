package com.app.songsmx;

import android.app.Fragment;

// SKELETON: compile placeholder, to be filled by its area
public class ArtistSearchedAlbums extends Fragment {
}
