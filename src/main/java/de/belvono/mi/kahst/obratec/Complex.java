/*
 * Arithmetic returns new objects, so FFT.fft can use even[k] and the twiddle product twice per
 * butterfly without either one changing.
 */
package de.belvono.mi.kahst.obratec;

/**
 * Immutable complex number for the FFT.
 */
public final class Complex {

    public final double re;
    public final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public Complex plus(Complex b) {
        return new Complex(re + b.re, im + b.im);
    }

    public Complex minus(Complex b) {
        return new Complex(re - b.re, im - b.im);
    }

    public Complex times(Complex b) {
        // (a+bi)(c+di) = (ac-bd) + (ad+bc)i; for example, i times i gives -1 + 0i.
        return new Complex(re * b.re - im * b.im, re * b.im + im * b.re);
    }

    /**
     * Magnitude, sqrt(re^2 + im^2).
     */
    public double abs() {
        return Math.hypot(re, im);
    }
}
