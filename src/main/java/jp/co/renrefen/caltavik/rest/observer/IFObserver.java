/*
 * Base RxJava Observer extended by the REST observers. onSubscribe keeps the Disposable it is
 * given. The base onError disposes it if it is still active. onNext and onComplete do nothing
 * here, so subclasses put their response handling in overrides.
 */
package jp.co.renrefen.caltavik.rest.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;

import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.exceptions.NetworkNotAvailableException;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;

import retrofit2.HttpException;

public class IFObserver<T> implements Observer<T>
{

    protected RestController restController;

    /**
     * Set only by onSubscribe. onError dereferences it, so onSubscribe must run before onError.
     */
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        int errorCode = -1;
        if (e instanceof HttpException) {
            errorCode = (((HttpException) e).code());
        }



        boolean versionIsOld = (e instanceof VersionIsOldErrorException);
        boolean isBadNetwork = (e instanceof NetworkNotAvailableException);
        boolean isBadConnect = (e instanceof ConnectException);

        // The isDisposed check makes the dispose step run only on a subscription that is still
        // live.
        if (this.getDisposable().isDisposed() == false) {
            this.getDisposable().dispose();
        }
    }

    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public void onComplete() {

    }
}
