/*
 * Empty marker event whose type alone signals a resume.
 */
package com.nearme.wallet.event;

public final class ResumeEvent {}
