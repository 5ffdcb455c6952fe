/*
 * Maps an error message to a Type and returns the text to show. setMessage first tries the message
 * as an exact enum constant name, then two known full sentences. If neither matches, the type
 * stays as it was, which starts as OTHER. For OTHER, getFormattedMessage returns the raw message;
 * otherwise it returns the type's string resource, looked up through the application context.
 */
package com.selsanex.api;

import com.selsanex.R;
import com.selsanex.manager.ApplicationManager;

public class BCException extends BCObject {

  private String message = "";

  private Type type;
  {
    type = Type.OTHER;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;

    // Server messages that are not type names are mapped by their full text
    try {
      type = Type.valueOf(message);
    } catch (IllegalArgumentException e) {
      // These texts must match character for character, including the double space before
      // "Please".
      if ("Maximum number of renewals has been exceeded.  Please contact your branch for further assistance.".equals(message)) {
        this.type = Type.MAX_RENEWAL;
      } else if ("Renewal failed for the following item(s)".equals(message)) {
        this.type = Type.RENEWAL_FAILED;
      }
    }
  }

  public String getFormattedMessage() {
    return type == Type.OTHER? message : type.getFormattedMessage();
  }

  public Type getType() {
    return type;
  }

  public boolean isTypeSessionInvalid() {
    return type == Type.LOGGED_IN_BY_ANOTHER_SESSION
        || type == Type.SESSION_TIMED_OUT;
  }

  public static enum Type {
    INVALID_USERNAME_OR_PASSWORD(R.string.invalid_username_pin_message),
    INVALID_SUSPEND_DATE(R.string.invalid_suspend_date),
    INVALID_FORGOT_PASSWORD(R.string.invalid_forgot_password),
    TASK_TIMEOUT(R.string.task_timeout_message),
    /**
     * Several constants share one resource: HOLDS_NOT_ALLOWED, iiiItemLevelHold and
     * ILS_BIB_DELETED all show hold_not_allowed.
     */
    HOLDS_NOT_ALLOWED(R.string.hold_not_allowed),
    ACCOUNT_EXPIRED(R.string.account_expired),
    HOLD_ALREADY_EXISTS(R.string.hold_already_exists),
    INVALID_FORGOT_PIN(R.string.invalid_forgot_pin),
    ILS_NOT_AVAILABLE(R.string.invalid_username_pin_message),
    HOLD_IS_READY_FOR_PICKUP(R.string.hold_is_ready_for_pickup),
    iiiItemLevelHold(R.string.hold_not_allowed),
    HOLD_IS_ITEM_LEVEL(R.string.hold_is_item_level),
    TASK_ERROR(R.string.no_internet_server),
    EMAIL_REQUIRED_FOR_PIN_RESET(R.string.email_required),
    EMAIL_REQUIRED_FOR_PASSWORD_RESET(R.string.email_required),
    ILS_BIB_DELETED(R.string.hold_not_allowed),
    LOGGED_IN_BY_ANOTHER_SESSION(R.string.logged_in_elsewhere),
    SESSION_TIMED_OUT(R.string.session_expired),
    MAX_RENEWAL(R.string.max_renewals),
    RENEWAL_FAILED(R.string.hold_renew_error),
    RENEW_NOT_ALLOWED(R.string.renew_not_allowed),
    /**
     * The -1 sentinel makes Type.getFormattedMessage return "", but the outer getFormattedMessage
     * shows the raw message for OTHER instead.
     */
    OTHER(-1);

    private final int strResId;

    private Type(int strResId) {
      this.strResId = strResId;
    }

    public String getFormattedMessage() {
      // This needs ApplicationManager to already hold a context.
      return strResId == -1? "" : ApplicationManager.getInstance().getContext().getString(strResId);
    }

    public int getStringResId() {
      return strResId;
    }
  }
}
