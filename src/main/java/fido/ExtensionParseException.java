/*
 * Checked exception carrying only a message; ExtensionCreator kind 6 rethrows it as a
 * RuntimeException.
 */
package fido;

public final class ExtensionParseException extends Exception {
    public ExtensionParseException(String str) {
        super(str);
    }
}
