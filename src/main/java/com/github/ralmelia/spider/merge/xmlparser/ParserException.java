/*
 * A checked exception that carries a message or wraps another throwable. It keeps its own cause
 * field so that printStackTrace can print the wrapped trace after this exception's message.
 */
package com.github.ralmelia.spider.merge.xmlparser;

import com.github.ralmelia.spider.merge.Debug;

/**
 * 解析器异常，可包装引起它的异常。
 */
public final class ParserException
    extends Exception {
  /**
   * Only the Throwable constructor sets this field. Throwable's own cause is never set here, so
   * getCause() returns null.
   */
  protected Throwable cause;

  public ParserException(String s) {
    super(s);
  }

  public ParserException(Throwable cause) {
    super(Debug.decode("") + cause);
    this.cause = cause;
  }

  @Override
  public final void printStackTrace() {
    if(this.cause == null) {
      super.printStackTrace();
      return;
    }
    // Locking System.err keeps the message line and the cause's trace together when other threads
    // also print.
    synchronized(System.err) {
      System.err.println(getMessage() + Debug.decode(""));
      this.cause.printStackTrace();
    }
  }
}
