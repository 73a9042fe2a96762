/*
 * Defers one of two unrelated actions as a Runnable; which one depends on kind, and the
 * constructor used sets kind. Kind 0 updates the fragment's stats counts, and kind 1 reports the
 * stored numbers through a field of the owner.
 */
package com.pelrolia.quarante2tv.ui.video;

import c3.e0_2;

import hc.j0_2;

/** Runs one of two deferred tasks, chosen by {@code kind}. */
public final class DelayedVideoAction implements Runnable {
		public final int kind;
		public final Object owner;
		public final long position;
		public final int index;
		public final long value;

		public DelayedVideoAction(VideoDetailsFragment owner, long position, int index, long value) {
			this.kind = 0;
			this.owner = owner;
			this.position = position;
			this.index = index;
			this.value = value;
		}

		/**
		 * The argument order differs from the first constructor: here index comes before position.
		 */
		public DelayedVideoAction(g3.b_2 owner, int index, long position, long value) {
			this.kind = 1;
			this.owner = owner;
			this.index = index;
			this.position = position;
			this.value = value;
		}

		@Override
		public void run() {
			switch (kind) {
				case 0:
				{
					final VideoDetailsFragment HostFragment = (VideoDetailsFragment) owner;
					final int type = index;
					final long videoId = value;
					VideoDetailsFragment.updateStatsCounts(HostFragment,position, type, videoId);
					break;
				}
				default:{
				final t2.f_2 instance = ((g3.b_2) owner).b;
				final com.google.firebase.messaging.s_2 tracker = instance.d;
				// When the tracked list is empty, null is passed; otherwise a value read from that
				// list is passed.
				final t2.a_2 eventTime = instance.X(((j0_2) tracker.b).isEmpty() ? null : (e0_2) hc.r_2.l((j0_2) tracker.b));
				instance.b0(eventTime, 1006, new h4.m_2(eventTime, index, position, value));}
			}
		}
}
