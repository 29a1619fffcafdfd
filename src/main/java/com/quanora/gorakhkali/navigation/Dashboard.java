package com.quanora.gorakhkali.navigation;

import androidx.fragment.app.Fragment;

// PLACEHOLDER: to be written
public class Dashboard extends Fragment {
}
