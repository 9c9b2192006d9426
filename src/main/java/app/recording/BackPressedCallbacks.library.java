// Library code that the code shrinker merged into BackPressedCallbacks.java (FragmentManager constructor: the fragment back-pressed callback).
// No job of the app reaches it and the real package provides it. Moved here as it stood
// (first-commit line numbers given); this file is kept out of the build.

// Lines 23-28
    public BackPressedCallbacks(androidx.fragment.app.G_2 fragmentHost) {
        this(false);
        this.type = 3;
        this.host = fragmentHost;
    }


// Lines 13-14, 16 and 19-20: OnBackPressedCallback's own state (enabled flag, cancellables, the
// enabled-changed callback); the class now extends OnBackPressedCallback.
    public boolean enabled;
    public final CopyOnWriteArrayList listeners;
    public androidx.activity.x_2 callback;

        this.enabled = enabled;
        this.listeners = new CopyOnWriteArrayList<>();
