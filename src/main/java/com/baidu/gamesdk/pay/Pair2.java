/*
 * A mutable holder for two values; the request classes use it as the out-parameter of parseResult,
 * with first carrying a message and second the payload. equals and hashCode compare both fields
 * and treat null as equal only to null. Changing a field after the pair is placed in a hash-based
 * collection therefore changes its hash.
 */
package com.baidu.gamesdk.pay;

public class Pair2<F, S> {
	public F first;
	public S second;

	public Pair2(F first, S second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		Pair2 p;
		if (o == this) {
			return true;
		}

		if (!(o instanceof Pair2)) {
			return false;
		}

		try {
			p = (Pair2) o;
		} catch (ClassCastException e) {
			return false;
		}

		if ((this.first == null ? p.first == null : this.first.equals(p.first))
				&& (this.second == null ? p.second == null : this.second.equals(p.second))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		// Example: Pair2(null, null) hashes to 31*(31*17+0)+0 = 16337.
		result = prime * result + (first == null ? 0 : first.hashCode());
		result = prime * result + (second == null ? 0 : second.hashCode());
		return result;
	}

	public static <A, B> Pair2<A, B> of(A a, B b) {
		return new Pair2<A, B>(a, b);
	}
}
