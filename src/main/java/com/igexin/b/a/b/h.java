package com.igexin.b.a.b;

public abstract class h extends com.igexin.b.a.d.f {
	protected static final int f = 0xFFFFF800;

	public String b;
	public e c_3;
	public Object d_3;
	public g e;

	/**
	 * Passes a null url, so b stays null.
	 */
	private h(int priority, e listener) {
		this(priority, null, listener);
	}

	public h(int priority, String url, e listener) {
		super(priority);

		if (url != null) {
            // Each of the six entries must be non-null, because equals is called on every one.
            String[] parts = i.a(url);

            // build url
            StringBuilder buffer = new StringBuilder();
            if (!parts[0].equals("")) {
                buffer.append(parts[0]).append("://");
            }
            if (!parts[1].equals("")) {
                buffer.append(parts[1]);
            }
            if (!parts[2].equals("")) {
                buffer.append(':').append(parts[2]);
            }
            if (!parts[3].equals("")) {
                buffer.append(parts[3]);
                // A path other than "/" gets a trailing slash, so parts[4] joins as a child. With
                // "/" alone, no second slash is added.
                if (!parts[3].equals("/")) {
                    buffer.append('/');
                }
            }
            if (!parts[4].equals("")) {
                buffer.append(parts[4]);
            }
            if (!parts[5].equals("")) {
                buffer.append('?').append(parts[5]);
            }

            this.b = buffer.toString();
		}

		this.c_3 = listener;
	}

	public h(String url, e listener) {
		// Uses priority 0.
		this(0, url, listener);
	}

	
	/**
	 * Builds the same string as the constructor, without needing an instance.
	 */
	private static String a(String url) {
        String[] parts = i.a(url);

        // build url
        StringBuilder buffer = new StringBuilder();
        if (!parts[0].equals("")) {
            buffer.append(parts[0]).append("://");
        }

        if (!parts[1].equals("")) {
            buffer.append(parts[1]);
        }

        if (!parts[2].equals("")) {
            buffer.append(':').append(parts[2]);
        }

        if (!parts[3].equals("")) {
            buffer.append(parts[3]);
            if (!parts[3].equals("/")) {
                buffer.append('/');
            }
        }

        if (!parts[4].equals("")) {
            buffer.append(parts[4]);
        }

        if (!parts[5].equals("")) {
            buffer.append('?').append(parts[5]);
        }

		return buffer.toString();
	}

	/**
	 * Copies superclass state, then the url and listener; the tag and e are not copied.
	 */
	private void a(h task) {
		super.a(task);
		b = task.b;
		c_3 = task.c_3;
	}

	@Override
	public void a() {
		// The listener is notified before the fields are cleared. A second call finds c_3 null and
		// sends no repeat notification.
		if (c_3 != null)
			c_3.b();

		c_3 = null;
		e = null;
		d_3 = null;
		b = null;

		super.a();
	}
}
