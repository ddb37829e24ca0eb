package com.mirerel.facesecret.release;

/**
 * Tracks whether an object has been released.
 */
public abstract class Releaser {
    /**
     * Create a new {@link Releaser}.
     */
    public static Releaser create() {
        return new ReleaserImpl();
    }

    private Releaser() {
    }

    abstract void setReleased(boolean released);

    /**
     * Throws an {@link IllegalStateException} if the object has already been released.
     */
    public abstract void release();

    private static class ReleaserImpl extends Releaser {
        private volatile boolean released;

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void release() {
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
