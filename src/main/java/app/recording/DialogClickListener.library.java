// Library code that the code shrinker merged into DialogClickListener.java (case 1: androidx.activity's
// ActivityResultLauncher.launch, inlined through ActivityResultRegistry's fields). The case now calls
// launch() of the real package, which does this. Moved here as it stood (first-commit line numbers
// given); this file is kept out of the build.

// Lines 52-74
                androidx.activity.result.c launcher = recordingsActivity2.permissionLauncher;
                androidx.activity.result.g registry = launcher.g;
                String key = launcher.e;

                // A key with no entry in b means the launcher was never registered, and this
                // throws IllegalStateException.
                Integer requestCode = (Integer) registry.b.get(key);
                if (requestCode != null) {
                    // The key goes into d before the call and is removed again if the call throws,
                    // so a failed launch leaves d unchanged. The exception is rethrown.
                    registry.d.add(key);

                    try {
                        registry.b(requestCode, launcher.f, intent);
                    } catch (Exception e) {
                        registry.d.remove(key);
                        throw e;
                    }
                } else {
                    throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract "
                            + launcher.f + " and input " + intent + ". You must ensure the ActivityResultLauncher is "
                            + "registered before calling launch().");
                }
