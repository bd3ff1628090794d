/*
 * Adapts the Avalon LogKit API (org.apache.log) to the program's LoggerFactory and LoggerBase
 * types. getLogger asks the default Hierarchy for a Logger by name and wraps it in an
 * AvalonLogger. Every level check and log call on that wrapper forwards straight to the one Logger
 * with the same arguments, adding no filtering or formatting of its own.
 */
package cn.zenravio.zipfile.compress;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

public class AvalonLoggerFactory implements LoggerFactory {
   @Override
   public LoggerBase getLogger(String logName) {
      // Builds a new wrapper on each call; whether two calls for one name share a Logger is left
      // to the Hierarchy.
      return new AvalonLoggerFactory.AvalonLogger(Hierarchy.getDefaultHierarchy().getLoggerFor(logName));
   }

   public static class AvalonLogger extends LoggerBase {
      /**
       * Set once by the constructor with no null check, so a null delegate fails only on the first
       * log or level call.
       */
      public final Logger delegate;

      public AvalonLogger(Logger delegate) {
         this.delegate = delegate;
      }

      @Override
      public void debug(String message) {
          delegate.debug(message);
      }

      @Override
      public void debug(String message, Throwable throwable) {
          delegate.debug(message, throwable);
      }

      @Override
      public void error(String message) {
          delegate.error(message);
      }

      @Override
      public void error(String message, Throwable throwable) {
          delegate.error(message, throwable);
      }

      @Override
      public void info(String message, Throwable throwable) {
          delegate.info(message, throwable);
      }

      @Override
      public void info(String message) {
          delegate.info(message);
      }

      @Override
      public boolean isDebugEnabled() {
         return delegate.isDebugEnabled();
      }

      @Override
      public boolean isFatalErrorEnabled() {
         return delegate.isFatalErrorEnabled();
      }

      @Override
      public boolean isErrorEnabled() {
         return this.delegate.isErrorEnabled();
      }

      @Override
      public boolean isInfoEnabled() {
         return this.delegate.isInfoEnabled();
      }

      @Override
      public boolean isWarnEnabled() {
         return this.delegate.isWarnEnabled();
      }

      @Override
      public void warn(String message, Throwable throwable) {
         this.delegate.warn(message, throwable);
      }

      @Override
      public void warn(String message) {
         this.delegate.warn(message);
      }
   }
}
