/*
 * Abstract base that adds nothing beyond the SessionApi contract.
 */
package app.session;

import va.SessionApi;

public abstract class BaseSession implements SessionApi {
}
