// Library code that the code shrinker merged into SettingsSpinnerListener.java (default branch: appcompat ListPopupWindow item-selected listener).
// No job of the app reaches it and the real package provides it. Moved here as it stood
// (first-commit line numbers given); this file is kept out of the build.

// Imports that only this code uses
import widgets.DropDownList;
import widgets.ListPopup;

// Lines 28-37
            default:
                // -1 is AdapterView.INVALID_POSITION, meaning no item is selected.
                if (pos != -1) {
                    DropDownList spinner = ((ListPopup) settings).dropDownList;

                    if (spinner != null) {
                        spinner.setListSelectionHidden(false);
                    }
                }
                break;
