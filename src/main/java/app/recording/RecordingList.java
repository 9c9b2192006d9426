/*
 * Untyped ArrayList subclass that adds no members.
 */
package app.recording;

import java.util.ArrayList;

public final class RecordingList extends ArrayList {
}
