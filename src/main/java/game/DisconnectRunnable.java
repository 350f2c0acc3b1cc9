package game;

class DisconnectRunnable implements Runnable {
   final GoogleBillingWrapper wrapper;
    DisconnectRunnable(GoogleBillingWrapper wrapper) {
       this.wrapper = wrapper;
    }

    @Override
    public void run() {
       // still stopped after the delay - drop the billing connection
       if(wrapper.activity.isStopped()) {
          wrapper.disconnect();
       }
    }
 }
