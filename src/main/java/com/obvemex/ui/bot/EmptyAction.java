package com.obvemex.ui.bot;

import stdlib.Unit;

import functions.Function0;

import jvm.FunctionBase;

/**
 * A shared no-op action, used as the dialog's cancel handler.
 */
public final class EmptyAction extends FunctionBase implements Function0 {
   public static final EmptyAction INSTANCE;

   public EmptyAction() {
      super(0);
   }

   @Override
   public Object invoke() {
      return Unit.INSTANCE;
   }

   static {
      EmptyAction instance = new EmptyAction();
      INSTANCE = instance;
   }

}
