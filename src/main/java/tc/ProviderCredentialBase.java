/*
 * Abstract base that adds nothing to AlgorithmDecodeException.
 */
package tc;

public abstract class ProviderCredentialBase extends AlgorithmDecodeException {
}
