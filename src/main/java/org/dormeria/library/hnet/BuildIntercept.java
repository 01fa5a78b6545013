/*
 * Defines hooks that run while a request is built. onStart and onComplete get a RequestFacade,
 * through which they can add values, path or query parameters (encoded or plain) and headers.
 * onAdd is passed a single key and value.
 */
package org.dormeria.library.hnet;

public interface BuildIntercept {
  
    void onStart(RequestFacade request);
    
    void onComplete(RequestFacade request);
    
    void onAdd(String key,Object value);

    public static interface RequestFacade {
        void add(String name, Object value);

        void addEncodedPathParam(String name, String value);

        void addPathParam(String name, String value);

        void addQueryParam(String name, String value);

        void addEncodedQueryParam(String name, String value);

        void addHeader(String name, String value);
    }
    
    /**
     * A default implementation in which every hook does nothing, for callers that want no
     * interception.
     */
    public static final BuildIntercept NONE = new BuildIntercept() {
        @Override
        public void onComplete(RequestFacade request) {
            
        }

        @Override
        public void onStart(RequestFacade request) {
            
        }

		@Override
		public void onAdd(String key, Object value) {
			
			
		}
    };

}
