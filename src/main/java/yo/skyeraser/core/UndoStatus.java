package yo.skyeraser.core;

/**
 * What an undo step did: OK when the command was undone, NOTHING when there was nothing to undo,
 * WARNING_UNDO_AUTO when the user must confirm undoing an automatic cutout first.
 */
public enum UndoStatus {
	OK, NOTHING, WARNING_UNDO_AUTO
}
