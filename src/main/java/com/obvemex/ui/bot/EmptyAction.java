/*
 * No-op Kotlin function that only returns Unit. One shared INSTANCE serves as the cancel action of
 * the leave dialog in BotActivity.
 */
package com.obvemex.ui.bot;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class EmptyAction extends Lambda implements Function0 {
   public static final EmptyAction INSTANCE;

   public EmptyAction() {
      super(0);
   }

   @Override
   public Object invoke() {
      return Unit.INSTANCE;
   }

   static {
      // Built once in the static initializer, so every use shares the same object.
      EmptyAction instance = new EmptyAction();
      INSTANCE = instance;
   }

}
