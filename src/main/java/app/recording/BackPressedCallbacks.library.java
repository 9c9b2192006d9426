// Library code that the code shrinker merged into BackPressedCallbacks.java (FragmentManager constructor: the fragment back-pressed callback).
// No job of the app reaches it and the real package provides it. Moved here as it stood
// (first-commit line numbers given); this file is kept out of the build.

// Lines 23-28
    public BackPressedCallbacks(androidx.fragment.app.G_2 fragmentHost) {
        this(false);
        this.type = 3;
        this.host = fragmentHost;
    }

