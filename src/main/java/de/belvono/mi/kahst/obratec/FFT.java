package de.belvono.mi.kahst.obratec;

/**
 * Radix-2 FFT.
 */
public final class FFT {

    /**
     * Returns the discrete Fourier transform of x in a new array. x.length must be a power of 2.
     */
    public static Complex[] fft(Complex[] x) {
        int n = x.length;
        if (n == 1) return new Complex[]{x[0]};

        // transform the even and the odd samples separately
        Complex[] half = new Complex[n / 2];
        for (int k = 0; k < n / 2; k++) half[k] = x[2 * k];
        Complex[] even = fft(half);
        for (int k = 0; k < n / 2; k++) half[k] = x[2 * k + 1];
        Complex[] odd = fft(half);

        // combine: X[k] = E[k] + w^k O[k], X[k + n/2] = E[k] - w^k O[k], w = e^(-2 pi i / n)
        Complex[] y = new Complex[n];
        for (int k = 0; k < n / 2; k++) {
            double angle = -2 * Math.PI * k / n;
            Complex t = new Complex(Math.cos(angle), Math.sin(angle)).times(odd[k]);
            y[k] = even[k].plus(t);
            y[k + n / 2] = even[k].minus(t);
        }
        return y;
    }
}
